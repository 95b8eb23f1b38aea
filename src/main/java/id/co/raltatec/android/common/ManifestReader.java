/*
 * Each typed getter reads one application meta-data value through get and converts it, returning
 * the caller's default when the key, the meta-data or the package lookup is missing.
 */
package id.co.raltatec.android.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the app's manifest meta-data. aapt stores "123" as an Integer and "true" as a Boolean, so
 * each value is read whatever its stored type.
 */
public class ManifestReader {

    private static Object get(Context aContext, String aKey) {
        try {
            // GET_META_DATA is needed for metaData to be filled; when the manifest has no
            // meta-data at all it stays null.
            Bundle data = aContext.getPackageManager().getApplicationInfo(aContext.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return data == null ? null : data.get(aKey);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getString(Context aContext, String aKey) {
        return getString(aContext, aKey, null);
    }

    public static String getString(Context aContext, String aKey, String aDefault) {
        Object value = get(aContext, aKey);
        return value == null ? aDefault : value.toString();
    }

    public static int getInt(Context aContext, String aKey) {
        return getInt(aContext, aKey, 0);
    }

    public static int getInt(Context aContext, String aKey, int aDefault) {
        Object value = get(aContext, aKey);
        // A Float 2.7 gives 2, because intValue truncates.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            // A string " 42 " is trimmed to 42, while "abc" throws and gives aDefault.
            return value == null ? aDefault : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return aDefault;
        }
    }

    public static boolean getBoolean(Context aContext, String aKey, boolean aDefault) {
        Object value = get(aContext, aKey);
        // parseBoolean ignores case, so "TRUE" reads true, but an Integer 1 becomes "1" and reads
        // false.
        return value == null ? aDefault : Boolean.parseBoolean(value.toString());
    }
}
