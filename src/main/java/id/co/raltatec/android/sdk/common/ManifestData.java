/*
 * Reads the SDK's settings from the app manifest through the inherited ManifestReader getters and
 * caches each value in a static field for the life of the process. Each accessor reads its key
 * only while the cached value is missing; product id, app id, secret and license key also read
 * again while the cached value is empty. Image names, integers, booleans and the market have
 * defaults, so a missing key still yields a fixed value. The Context is used only when a read
 * happens, and the cached values are never reset here.
 */
package id.co.raltatec.android.sdk.common;

import android.content.Context;

import id.co.raltatec.android.common.ManifestReader;

public class ManifestData extends ManifestReader {

    private final static String KTag = "ManifestData";

    /**
     * Prefix for every key read here except the market key, for example
     * "id.co.raltatec.android.sdk.PRODUCT_ID".
     */
    private static final String MG_PACKAGE_NAME = "id.co.raltatec.android.sdk";

    private static String mGameLogoImg;
    private static String mLandscapeBackgroundImg;
    private static String mPortraitBackgroundImg;

    /**
     * An empty or null result is not kept as final, so a missing key is looked up again on every
     * call.
     */
    public static String getProductId(Context aContext) {
        if (mProductId == null || mProductId.length() == 0) {
            mProductId = getString(aContext, MG_PACKAGE_NAME+".PRODUCT_ID");
        }
        return mProductId;
    }
    private static String mProductId;


    public static String getAppId(Context aContext) {
        if (mAppId == null || mAppId.length() == 0) {
            mAppId = getString(aContext, MG_PACKAGE_NAME+".APP_ID");
        }
        return mAppId;
    }
    private static String mAppId;

    public static String getAppSecret(Context aContext) {
        if (mAppSecret == null || mAppSecret.length() == 0) {
            mAppSecret = getString(aContext, MG_PACKAGE_NAME+".APP_SECRET");
        }
        return mAppSecret;
    }
    private static String mAppSecret;

    public static String getGplusLicenseKey(Context aContext) {
        if (mGplusLicenseKey == null || mGplusLicenseKey.length() == 0) {
            mGplusLicenseKey = getString(aContext, MG_PACKAGE_NAME+".google.plus.LICENSE_KEY");
        }
        return mGplusLicenseKey;
    }
    private static String mGplusLicenseKey;

    /**
     * Only the raw index is cached; the conversion to a Platform runs on every call.
     */
    public static SupportedPlatforms.Platform getPlatform(Context aContext) {
        if (mPlatformIndex == null) {
            mPlatformIndex = getInt(aContext, MG_PACKAGE_NAME+".PLATFORM");
        }
        return SupportedPlatforms.getPlatform(SupportedPlatforms.PlatformType.fromValue(mPlatformIndex));
    }
    private static Integer mPlatformIndex;

    /**
     * Only null triggers another read here, so an empty name stays cached.
     */
    public static String getGameName(Context aContext) {
        if (mGameName == null) {
            mGameName = getString(aContext, MG_PACKAGE_NAME+".GAME_NAME");
        }
        return mGameName;
    }
    private static String mGameName;

    /**
     * Returns -1 when the key is absent; the cached Integer is unboxed on return.
     */
    public static int getTopupChannelLevel(Context aContext) {
        if (mTopupChannelLevel == null) {
            mTopupChannelLevel = getInt(aContext, MG_PACKAGE_NAME+".OPEN_CHANNEL_LEVEL", -1);
        }
        return mTopupChannelLevel;
    }
    private static Integer mTopupChannelLevel;

    /**
     * Defaults to true when the key is absent.
     */
    public static boolean getEnableGoogleWallet(Context aContext) {
        if (mEnableGoogleWallet == null) {
            mEnableGoogleWallet = getBoolean(aContext, MG_PACKAGE_NAME+".ENABLE_GW", true);
        }
        return mEnableGoogleWallet;
    }
    private static Boolean mEnableGoogleWallet;

    /**
     * Falls back to the name "bg_full_landscape"; the portrait and logo getters below do the same
     * with their own default names.
     */
    public static String getFullLandscapeBackgroundImg(Context context) {
        if (mLandscapeBackgroundImg == null) {
            mLandscapeBackgroundImg = getString(context, MG_PACKAGE_NAME+".LANDSCAPE_BACKGROUND", DEFAULT_BG_LANDSCAPE);
        }
        return mLandscapeBackgroundImg;
    }
    private static final String DEFAULT_BG_LANDSCAPE = "bg_full_landscape";

    public static String getFullPortraitBackgroundImg(Context context) {
        if (mPortraitBackgroundImg == null) {
            mPortraitBackgroundImg = getString(context, MG_PACKAGE_NAME+".PORTRAIT_BACKGROUND", DEFAULT_BG_PORTRAIT);
        }
        return mPortraitBackgroundImg;
    }
    private static final String DEFAULT_BG_PORTRAIT = "bg_full_portrait";

    public static String getGameLogoImg(Context context) {
        if (mGameLogoImg == null) {
            mGameLogoImg = getString(context, MG_PACKAGE_NAME+".GAME_LOGO", DEFAULT_IMG_GAME_LOGO);
        }
        return mGameLogoImg;
    }
    private static final String DEFAULT_IMG_GAME_LOGO = "ic_game_logo";

    /**
     * The rating getters each return -1 when their key is absent.
     */
    public static int getOpenRatingLogin(Context aContext) {
        if (mOpenRatingLogin == null) {
            mOpenRatingLogin = getInt(aContext, MG_PACKAGE_NAME+".OPEN_RATING_LOGIN", -1);
        }
        return mOpenRatingLogin;
    }
    private static Integer mOpenRatingLogin;

    public static int getOpenRatingLevel(Context aContext) {
        if (mOpenRatingLevel == null) {
            mOpenRatingLevel = getInt(aContext, MG_PACKAGE_NAME+".OPEN_RATING_LEVEL", -1);
        }
        return mOpenRatingLevel;
    }
    private static Integer mOpenRatingLevel;

    public static int getMinimumRatingForGoogle(Context aContext) {
        if (mMinRatingForGoogle == null) {
            mMinRatingForGoogle = getInt(aContext, MG_PACKAGE_NAME+".MIN_RATING_FOR_GOOGLE", -1);
        }
        return mMinRatingForGoogle;
    }
    private static Integer mMinRatingForGoogle;

    /**
     * Defaults to false when the key is absent.
     */
    public static boolean mgLoginGpgsAtBeginning(Context aContext) {
        if (mLoginGpgsAtBeginning == null) {
            mLoginGpgsAtBeginning = getBoolean(aContext, MG_PACKAGE_NAME+".LOGIN_GPGS_AT_BEGINNING", false);
        }
        return mLoginGpgsAtBeginning;
    }
    private static Boolean mLoginGpgsAtBeginning;

    /**
     * Reads a key without the SDK prefix and returns "default" when it is absent.
     */
    public static String getMarket(Context context) {
        if (mMarket == null) {
            mMarket = getString(context, "AF_PRE_INSTALL_NAME", "default");
        }
        return mMarket;
    }
    private static String mMarket;

}
