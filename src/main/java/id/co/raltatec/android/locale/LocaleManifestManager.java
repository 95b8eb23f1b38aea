package id.co.raltatec.android.locale;

import android.content.Context;
import android.content.SharedPreferences;

import id.co.raltatec.android.common.TError;
import id.co.raltatec.android.locale.net.HttpResponseParser;
import id.co.raltatec.android.locale.net.response.GlobalInitResponse;

/**
 * Keeps the last good locale manifest, as its raw text, and the time it was downloaded.
 */
public final class LocaleManifestManager {

    private static final String KPrefs = "id.co.raltatec.android.locale";
    private static final String KManifest = "manifest";
    private static final String KDownloadTime = "manifest_time";

    private LocaleManifestManager() {
    }

    static SharedPreferences prefs(Context aContext) {
        return aContext.getSharedPreferences(KPrefs, Context.MODE_PRIVATE);
    }

    /**
     * Null when nothing is cached or the cached text doesn't parse.
     */
    public static GlobalInitResponse loadAndParseLocaleManifestJson(Context aContext) {
        String json = prefs(aContext).getString(KManifest, null);
        return json == null ? null : HttpResponseParser.toInitV3Response(json);
    }

    public static TError saveLocaleManifestJson(Context aContext, String aJson) {
        boolean saved = prefs(aContext).edit().putString(KManifest, aJson)
                .putLong(KDownloadTime, System.currentTimeMillis()).commit();
        return saved ? TError.KErrNone : TError.KErrGeneral;
    }

    /**
     * The time of the last saved download in milliseconds, -1 when there was none.
     */
    public static long loadLastLocaleManifestDownload(Context aContext) {
        return prefs(aContext).getLong(KDownloadTime, -1);
    }
}
