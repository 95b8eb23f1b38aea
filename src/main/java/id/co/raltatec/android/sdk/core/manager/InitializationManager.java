/*
 * initL reads the game's credentials from manifest meta-data into request headers and builds the
 * init URL on the configured platform. It hands both to a new ProcessLocale, which later calls
 * back one of the two LocaleRxObserver methods here. Each callback forwards the outcome to the
 * listener as a TError with no message.
 */
package id.co.raltatec.android.sdk.core.manager;

import android.content.Context;

import id.co.raltatec.android.common.TError;
import id.co.raltatec.android.locale.LocaleRxObserver;
import id.co.raltatec.android.locale.ProcessLocale;
import id.co.raltatec.android.sdk.common.ManifestData;

import java.util.HashMap;

/**
 * Starts the SDK against the game's platform: downloads the locale manifest with the game's
 * credentials and reports the outcome.
 */
public class InitializationManager implements LocaleRxObserver {

    public static final String KInitPath = "/api/v3/init";

    private final Context mContext;
    private final InitializationManagerListener mListener;

    public InitializationManager(Context aContext, InitializationManagerListener aListener) {
        mContext = aContext;
        mListener = aListener;
    }

    public void initL() {
        HashMap<String, String> headers = new HashMap<String, String>();
        // The three credentials travel as request headers, not in the URL.
        headers.put("app_id", ManifestData.getAppId(mContext));
        headers.put("app_secret", ManifestData.getAppSecret(mContext));
        headers.put("product_id", ManifestData.getProductId(mContext));
        // getUrl joins the platform's scheme, "://", its domain and KInitPath.
        String url = ManifestData.getPlatform(mContext).getUrl(KInitPath);
        new ProcessLocale(url, this, headers, mContext).requestManifest();
    }

    @Override
    public void onManifestReady(ProcessLocale aProcess, int aLocaleCount) {
        // The locale count is not passed on; only success is reported.
        mListener.onInitComplete(TError.KErrNone, null);
    }

    @Override
    public void onManifestError(ProcessLocale aProcess, TError aError) {
        mListener.onInitComplete(aError, null);
    }
}
