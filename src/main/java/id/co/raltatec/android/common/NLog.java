/*
 * Passes debug messages straight to Android's Log.d under the caller's tag.
 */
package id.co.raltatec.android.common;

import android.util.Log;

/**
 * The SDK's debug log.
 */
public final class NLog {

    private NLog() {
    }

    public static void d(String aTag, String aMessage) {
        Log.d(aTag, aMessage);
    }
}
