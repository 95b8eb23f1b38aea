package id.co.raltatec.android.locale;

import android.content.Context;

/**
 * Remembers the locale id the user plays in.
 */
public final class LocaleIdManager {

    static final String KLocaleId = "locale_id";

    private LocaleIdManager() {
    }

    public static void selectLocaleId(Context aContext, String aLocaleId) {
        LocaleManifestManager.prefs(aContext).edit().putString(KLocaleId, aLocaleId).apply();
    }
}
