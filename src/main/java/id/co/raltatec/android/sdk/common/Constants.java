package id.co.raltatec.android.sdk.common;

/**
 * Various numbers, strings and enums used across the SDK.
 *
 */
public final class Constants {

    /**
     * Prevent instantiation of this library.
     */
    private Constants() {
        // does nothing
    }

    /**
     * Request code declaring no request.
     */
    @SuppressWarnings("unused")
    public static final int KMgNoneRequestCode = 0;

    /**
     * Request code to declare a request for Login UI call.
     */
    public static final int KMgLoginRequestCode = 1;

    /**
     * Request code to declare a request for Authentication UI call.
     */
    public static final int KMgAuthenticationRequestCode = 2;

    /**
     * Request code to declare a request for Server Selection UI call.
     */
    public static final int KMgServerSelectionRequestCode = 3;

    /**
     * Request code to declare a request for Switch Account UI call.
     */
    public static final int KMgSwitchAccountRequestCode = 4;

    /**
     * Request code to declare a request for Verify Guest Account UI call.
     */
    public static final int KMgVerifyGuestAccountRequestCode = 5;

    /**
     * Request code to declare a request for On Switch Account Verify Guest UI call.
     */
    public static final int KMgOnSwitchAccountVerifyGuestRequestCode = 6;

    /**
     * Request code to declare a request for On Logout Verify Guest UI call.
     */
    public static final int KMgOnLogoutVerifyGuestRequestCode = 7;

    /**
     * Request code to declare a request for On Login Verify Guest UI call.
     */
    public static final int KMgOnLoginVerifyGuestRequestCode = 8;

    /**
     * Request code to declare a request for On Top-Up Verify Guest UI call.
     */
    public static final int KMgOnTopupVerifyGuestRequestCode = 9;

    /**
     * Request code to declare a request for starting the WebView Activity that allows users to
     * log in to their account.
     */
    public static final int KMgWebViewRequestCode = 10;
    /**
     * Request code to declare a request for starting the Top-Up WebView Activity.
     */
    public static final int KMgTopupWebViewRequestCode = 11;
    /**
     * Request code to declare a request for starting the WebView Activity to manage user profiles.
     */
    public static final int KMgUserProfileWebViewRequestCode = 12;
    /**
     * Request code to declare a request for top-up UI call
     */
    public static final int KMgTopupRequestCode = 13;
    /**
     * Request code to declare a request for permissions
     */
    public static final int KMgPermissionsRequestCode = 14;
    /**
     * Request code to declare a request for Support Web View UI call
     */
    public static final int KMgSupportWebViewRequestCode = 15;
    /**
     * Request code to declare a request for Automatic Login UI call.
     */
    public static final int KMgAutomaticLoginRequestCode = 16;
    /**
     * Request code to declare a request for Smart-lock Store UI call.
     */
    public static final int KMgSmartlockStoreRequestCode = 17;
    /**
     * Request code to declare a request for Smart-lock Retrieve UI call.
     */
    public static final int KMgSmartlockRetrieveRequestCode = 18;
    /**
     * Request code to declare a request for User Center UI call.
     */
    public static final int KMgUserCenterRequestCode = 19;
    /**
     * Request code to declare a request for Rating UI call.
     */
    public static final int KMgRatingRequestCode = 20;
    /**
     * Request code to declare a request for Google Play Game Achievements UI call.
     */
    public static final int KMgGPGSAchievementsRequestCode = 21;
    /**
     * Request code to declare a request for Cash Out On Verify Guest UI call.
     */
    public static final int KMgOnCashOutVerifyGuestRequestCode = 22;

    /**
     * Key used when put/get the request to/from an intent
     */
    public static final String KMgRequestCode = "id.co.raltatec.android.sdk.requestCode";

    /**
     * Intent extra keys carry the package name as a prefix so they don't collide with other extras
     * in the same Intent. Only the string matters, so the writer and the reader must use the same
     * constant.
     */
    public static final String KMgCharLevel = "id.co.raltatec.android.sdk.topup.characterLevel";

    public static final String KMgWebviewUrl = "id.co.raltatec.android.sdk.webview.url";

    public static final String KMgWebviewData = "id.co.raltatec.android.sdk.webview.data";

    public static final String KMgWebviewHttpMethod = "id.co.raltatec.android.sdk.webview.httpMethod";

    public static final String KMgWebviewReload = "id.co.raltatec.android.sdk.webview.reload";

    public static final String KMgWebviewEnableCache = "id.co.raltatec.android.sdk.webview.enableCache";

    /** HTTP METHODS */
    public static final int KHttpMethodGet = 1;
    /**
     * HTTP method codes start at 1, so 0 names no method. They are plain ints, so renumbering
     * changes which method an existing value means.
     */
    public static final int KHttpMethodPost = 2;
    public static final int KHttpMethodOptions = 3;
    public static final int KHttpMethodHead = 4;
    public static final int KHttpMethodPut = 5;
    public static final int KHttpMethodDelete = 6;

    /**
     * Default timeout for connecting to the server.
     */
    public static final int KMgHttpConnectionTimeout = 10000;

    /**
     * Default timeout for reading the response returned by an HTTP call from the server.
     */
    public static final int KMgHttpReadTimeout = 5000;

    /**
     * Default timeout for writing data (parameters) in the HTTP call to the server.
     */
    public static final int KMgHttpWriteTimeout = 3000;

    /**
     * Default timeout for connecting to the server for Top-Up.
     */
    public static final int KMgTopupHttpConnectionTimeout = 60000;

    /**
     * Key used to set/unset web view's flags, i.e. FLAG_FULLSCREEN.
     */
    public static final String KMgFullScreenFlags = "id.co.raltatec.android.sdk.login.fullscreen";

    /**
     * Key used to pass the SKU of the Top-Up.
     */
    public static final String KMgTopupSku = "id.co.raltatec.android.sdk.topup.sku";

    /**
     * Key used to pass other parameters of the Top-Up.
     */
    public static final String KMgTopupOtherParam = "id.co.raltatec.android.sdk.topup.otherParam";

    /**
     * Key used to pass the denomination of the Top-Up.
     */
    public static final String KMgTopupDenomination = "id.co.raltatec.android.sdk.topup.denomination";

    /**
     * Key used to pass the denomination of an instant bank transfer.
     */
    public static final String KMgTransferDenomination = "id.co.raltatec.android.sdk.topup.transferAmount";

    /**
     * Key used to pass the from_bank parameter of an instant bank transfer.
     */
    public static final String KMgTransferFromBank = "id.co.raltatec.android.sdk.topup.fromBank";

    /**
     * Key used to pass the from_acc_name parameter of an instant bank transfer.
     */
    public static final String KMgTransferFromAccount = "id.co.raltatec.android.sdk.topup.fromAccount";

    /**
     * Key used to pass the system instruction of an instant bank transfer
     */
    public static final String KMgTransferInstruction = "id.co.raltatec.android.sdk.topup.transferInstruction";

    /**
     * Key used to specify whether Top-Up to other channels is allowed.
     */
    public static final String KMgShowOtherPaymentChannels = "id.co.raltatec.android.sdk.paymentchannels.others.visible";

    /**
     * Key used to specify whether Top-Up to google play aggregator channel is allowed.
     */
    public static final String KMgShowGooglePaymentChannels = "id.co.raltatec.android.sdk.paymentchannels.google.visible";

    /**
     * Key used to specify the operator.
     */
    public static final String KMgOperatorField = "id.co.raltatec.android.sdk.topup.operator";

    /**
     * Key used to specify the visibility of a view.
     */
    public static final String KMgVisibleView = "id.co.raltatec.android.sdk.topup.view.visible";

    /**
     * Key used to pass the in-game value of the transaction to initiate.
     */
    public static final String KMgTopupInGameValue = "id.co.raltatec.android.sdk.topup.inGameValue";

    /**
     * Key used to specify the denomination-index for Point Top-Up.
     */
    public static final String KMgTopupPointAmount = "id.co.raltatec.android.sdk.topup.pointAmount";

    /**
     * Key used to pass the transaction ID in Top-Up process.
     */
    public static final String KMgTransactionId = "id.co.raltatec.android.sdk.topup.txnid";

    /**
     * Key used to control sanitization of the phone_number parameter.
     */
    public static final String KMgSanitizePhoneNumber = "id.co.raltatec.android.sdk.phone.sanitizeNumber";

    /**
     * Key used to specify the modal mode.
     */
    public static final String KMgModalMode = "id.co.raltatec.android.sdk.modalMode";

    /**
     * Key used to specify payment channels visible in top-up
     */
    public static final String KMgPaymentChannels = "id.co.raltatec.android.sdk.paymentchannels";

    /**
     * Key used to pass the enabled login flags
     */
    public static final String KMgLoginEnabledFlags = "id.co.raltatec.android.sdk.login.enabledflags";

    /**
     * key used to control the login credential update upon login response
     */
    public static final String KMgUpdateCredentialsMode = "id.co.raltatec.android.sdk.registration.updateCredentialsMode";

    public static final String KMgLoginSource = "id.co.raltatec.android.sdk.login.source";

    /**
     * Key indicating that login is initiated from click and play
     */
    public static final String KMgLoginFromPlayNow = "id.co.raltatec.android.sdk.login.from.click.and.play";

    /**
     * Matched as exact strings. "smartlock" is lower case, while "PlayNow" and "Platform" are
     * capitalised.
     */
    public static final String KLoginPlayNow = "PlayNow";

    public static final String KLoginPlatform = "Platform";

    public static final String KLoginSmartlock = "smartlock";

    /**
     * an enum for specifying UI type.
     */
    @SuppressWarnings("unused")
    public enum UIType {
        /**
         * The enum has a single value, so a UIType always means LoginUI.
         */
        LoginUI;
    }

    /**
     * Login flags are single bits, so several combine with bitwise OR and are tested with AND. For
     * example, Raltatec | Facebook = 1 | 2 = 3, and 3 & KEnableLoginGooglePlus is 0.
     * KEnableLoginNone is the empty set. A new flag must take the next unused bit, 16.
     */
    public static final int KEnableLoginNone = 0;
    public static final int KEnableLoginRaltatec = 1;
    public static final int KEnableLoginFacebook = 2;
    public static final int KEnableLoginGooglePlus = 4;
    public static final int KEnableLoginPlayNow = 8;

    /**
     * Top-up flags are bits too, declared out of numeric order: Google Wallet is 1, MG Wallet is
     * 2, and both together are 3.
     */
    public static final int KEnableTopupNone = 0;
    public static final int KEnableTopupMGWallet = 2;
    public static final int KEnableTopupGoogleWallet = 1;

    /** PLATFORMS SUPPORTED */
    public static final String KSPlatformDefault = "default";
    public static final String KSPlatformNative = "native";
    public static final String KSPlatformWeb = "web";

    /** SOCIAL MEDIA */
    public static final String KSocialFacebook = "facebook";
    /**
     * "other" is shared by KSocialOther, KAchievementOther, KItemOther and KInGameCurrencyOther.
     * "pet" and "rare" occur in both the achievement and item sets. A value alone therefore
     * doesn't tell which set it came from.
     */
    public static final String KSocialGoogle = "google";
    public static final String KSocialTwitter = "twitter";
    public static final String KSocialInstagram = "instagram";
    public static final String KSocialOther = "other";

    /** INTERSTITIAL ADS */
    public static final String KInterstitialAdsAfterLogin = "after_login";

    /** ACHIEVEMENT UNLOCKED */
    public static final String KAchievementCompleteEvent = "event";
    public static final String KAchievementCompleteDungeon = "dungeon";
    public static final String KAchievementDefeatBoss = "boss";
    public static final String KAchievementVIP = "vip";
    public static final String KAchievementGuild = "guild";
    public static final String KAchievementTitle = "title";
    public static final String KAchievementRareItem = "rare";
    public static final String KAchievementPet = "pet";
    public static final String KAchievementFriends = "friends";
    public static final String KAchievementLeaderboard = "leaderboard";
    public static final String KAchievementOther = "other";

    /** ITEM ACQUIRED */
    public static final String KItemConsumables = "consumables";
    public static final String KItemSkill = "skill";
    public static final String KItemArmor = "armor";
    public static final String KItemWeapon = "weapon";
    public static final String KItemJewel = "jewel";
    public static final String KItemGem = "gem";
    public static final String KItemMaterial = "material";
    public static final String KItemTool = "tool";
    public static final String KItemConstume = "constume";
    /**
     * The value, not the constant name, is the string in use, so KItemMountt holds "mount".
     */
    public static final String KItemMountt = "mount";
    public static final String KItemPet = "pet";
    public static final String KItemGiftPack = "giftpack";
    public static final String KItemEnchantment = "enchantment";
    public static final String KItemRare = "rare";
    public static final String KItemOther = "other";

    /** IN GAME CURRENCY */
    public static final String KInGameCurrencyGold = "gold";
    /**
     * Currency values are lower case with underscores. The bound variants differ from the plain
     * ones only by the "bound_" prefix.
     */
    public static final String KInGameCurrencyBoundGold = "bound_gold";
    public static final String KInGameCurrencySilver = "silver";
    public static final String KInGameCurrencyBoundSilver = "bound_silver";
    public static final String KInGameCurrencyVoucher = "voucher";
    public static final String KInGameCurrencyTicket = "ticket";
    public static final String KInGameCurrencyOther = "other";
}
