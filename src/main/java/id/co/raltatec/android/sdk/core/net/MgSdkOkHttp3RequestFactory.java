package id.co.raltatec.android.sdk.core.net;

import android.content.Context;
import android.net.Uri;

import id.co.raltatec.android.sdk.common.ManifestData;
import id.co.raltatec.android.sdk.common.SupportedPlatforms;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Builds the platform's API requests, signed with the game's app id and secret, and the URLs of
 * its web pages.
 */
public class MgSdkOkHttp3RequestFactory {

    private final Context mContext;

    private MgSdkOkHttp3RequestFactory(Context aContext) {
        mContext = aContext;
    }

    public static MgSdkOkHttp3RequestFactory getInstance(Context aContext) {
        return new MgSdkOkHttp3RequestFactory(aContext);
    }

    /**
     * A POST of the form fields aKeysAndValues, given as key, value, key, value...; a null value
     * is left out.
     */
    public Request newApiRequest(String aCall, String... aKeysAndValues) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < aKeysAndValues.length; i += 2) {
            if (aKeysAndValues[i + 1] != null) {
                form.add(aKeysAndValues[i], aKeysAndValues[i + 1]);
            }
        }
        return new Request.Builder()
                .url(ManifestData.getPlatform(mContext).getUrl("/api/v3/" + aCall))
                .header("app_id", ManifestData.getAppId(mContext))
                .header("app_secret", ManifestData.getAppSecret(mContext))
                .post(form.build())
                .build();
    }

    public String getUserProfileWebUrl(SupportedPlatforms.Platform aPlatform, String aToken) {
        return aPlatform.getUrl("/profile?token=" + Uri.encode(aToken));
    }

    /** aToken may be null: the page then asks the player who they are. */
    public String getContactSupportWebUrl(SupportedPlatforms.Platform aPlatform, String aToken) {
        String url = aPlatform.getUrl("/support?game=" + Uri.encode(ManifestData.getProductId(mContext)));
        return aToken == null ? url : url + "&token=" + Uri.encode(aToken);
    }
}
