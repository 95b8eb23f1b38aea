package id.co.raltatec.android.locale;

import id.co.raltatec.android.common.TError;

/**
 * Told by ProcessLocale how a manifest request ended.
 */
public interface LocaleRxObserver {

    void onManifestReady(ProcessLocale aProcess, int aLocaleCount);

    void onManifestError(ProcessLocale aProcess, TError aError);
}
