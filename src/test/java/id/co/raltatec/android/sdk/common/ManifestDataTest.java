/*
 * Checks that ManifestData returns the meta-data values GameTestCase writes, plus fixed defaults
 * for keys it never writes. It also checks that ManifestReader converts stored ints, booleans and
 * strings to the requested type and returns the given default for a missing key.
 */
package id.co.raltatec.android.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import id.co.raltatec.android.GameTestCase;
import id.co.raltatec.android.common.ManifestReader;

import org.junit.Test;

public class ManifestDataTest extends GameTestCase {

    @Test
    public void readsTheGamesSettingsAndTheirDefaults() {
        assertEquals("demo-app", ManifestData.getAppId(mContext));
        assertEquals("demo-secret", ManifestData.getAppSecret(mContext));
        assertEquals("demo-game", ManifestData.getProductId(mContext));
        // The domain comes from the platform number GameTestCase stores, not from a string key.
        assertEquals("localhost:18765", ManifestData.getPlatform(mContext).getDomainName());
        // The keys from here on are never set by the base class, so these are the defaults.
        assertEquals(-1, ManifestData.getTopupChannelLevel(mContext));
        assertTrue(ManifestData.getEnableGoogleWallet(mContext));
        assertFalse(ManifestData.mgLoginGpgsAtBeginning(mContext));
        assertEquals("default", ManifestData.getMarket(mContext));
        assertEquals("bg_full_landscape", ManifestData.getFullLandscapeBackgroundImg(mContext));
        assertEquals("ic_game_logo", ManifestData.getGameLogoImg(mContext));
    }

    @Test
    public void readerTakesValuesWhateverTheirStoredType() {
        metaData().putInt("number", 123);
        metaData().putBoolean("flag", true);
        metaData().putString("text", "45");
        // An int 123 reads back as "123" and a boolean as "true", while the string "45" parses to
        // the int 45.
        assertEquals("123", ManifestReader.getString(mContext, "number"));
        assertEquals("true", ManifestReader.getString(mContext, "flag"));
        assertEquals(45, ManifestReader.getInt(mContext, "text", -1));
        assertTrue(ManifestReader.getBoolean(mContext, "missing", true));
        assertEquals(-1, ManifestReader.getInt(mContext, "missing", -1));
    }
}
