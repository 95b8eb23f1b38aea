/*
 * Groups the SDK's string resource ids with helpers for a loading spinner, a status dialog, a top
 * toast and a permission check. The spinner lives in one static field that every activity shares:
 * showLoadingDialog replaces whatever spinner is up, and hideLoadingDialog dismisses it.
 */
package id.co.raltatec.android.sdk.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.widget.Toast;

import id.co.raltatec.android.sdk.R;
import id.co.raltatec.android.sdk.ui.dialogfragment.StatusDialogFragment;

/**
 * The SDK's UI texts and the small dialogs shown between the login steps.
 */
public final class SdkUtils {

    /**
     * Each constant is the id of a string resource, to be resolved with getString on a Context.
     */
    public static final int lblNeedTopupVerification = R.string.lbl_need_topup_verification;
    public static final int lblConnectionProblem = R.string.lbl_connection_problem;
    public static final int msgUsernameNotExist = R.string.msg_username_not_exist;
    public static final int msgRetryConnect = R.string.msg_retry_connect;
    public static final int msgFbBindFailed = R.string.msg_fb_bind_failed;
    public static final int msgConnectingToFb = R.string.msg_connecting_to_fb;
    public static final int msgConnectingToGoogle = R.string.msg_connecting_to_google;
    public static final int msgBlankUsernamePassword = R.string.msg_blank_username_password;
    public static final int lblPleaseEnterAnEmail = R.string.lbl_please_enter_an_email;
    public static final int lblEmailIsNotValid = R.string.lbl_email_is_not_valid;
    public static final int lblAllFieldsRequired = R.string.lbl_all_fields_required;
    public static final int lblPasswordDoNotMatch = R.string.lbl_password_do_not_match;
    public static final int msgEulaLink = R.string.msg_eula_link;
    public static final int msgInvalidToken = R.string.msg_invalid_token;
    public static final int msgRemoveAccount = R.string.msg_remove_account;
    public static final int msgCancelUpdateVerifyId = R.string.msg_cancel_update_verify_id;

    /** The one loading dialog on screen, if any. */
    private static ProgressDialog sLoading;

    private SdkUtils() {
    }

    public static void showConnectingToPlatformDialog(Activity aActivity, boolean aCancelable) {
        // Goes through showLoadingDialog, so the msg_connecting spinner replaces any spinner
        // already up.
        showLoadingDialog(aActivity, aActivity.getString(R.string.msg_connecting), aCancelable);
    }

    public static void showLoadingDialog(Activity aActivity, String aMessage, boolean aCancelable) {
        // The previous spinner is dismissed before sLoading is overwritten; otherwise it would
        // stay on screen with nothing left to dismiss it.
        hideLoadingDialog(aActivity);
        // No title and an indeterminate spinner; aCancelable decides whether the back key closes
        // it.
        sLoading = ProgressDialog.show(aActivity, null, aMessage, true, aCancelable);
    }

    public static void hideLoadingDialog(Activity aActivity) {
        // Dismisses the last spinner shown, whichever activity showed it; a second call finds null
        // and does nothing.
        if (sLoading != null) {
            sLoading.dismiss();
            sLoading = null;
        }
    }

    /** aFinishOnOk ends aActivity when the player presses OK. */
    public static void showStatusDialog(Activity aActivity, String aMessage, boolean aFinishOnOk) {
        StatusDialogFragment.newInstance(aMessage, aFinishOnOk).showDialog(aActivity.getFragmentManager());
    }

    public static void showTopToast(Activity aActivity, String aMessage) {
        Toast toast = Toast.makeText(aActivity, aMessage, Toast.LENGTH_LONG);
        // Gravity.TOP with zero offsets puts the toast at the top of the screen instead of its
        // default bottom position.
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();
    }

    public static boolean isPermissionGranted(Context aContext, String aPermission) {
        // Context.checkSelfPermission reports whether this app holds aPermission; the result is
        // true only for PERMISSION_GRANTED.
        return aContext.checkSelfPermission(aPermission) == PackageManager.PERMISSION_GRANTED;
    }
}
