/*
 * Shows a message and two buttons that call the listener's Facebook or email-and-password method.
 */
package id.co.raltatec.android.sdk.ui.dialogfragment;

import id.co.raltatec.android.sdk.R;

/**
 * Asks a guest how to verify the account: with Facebook, or with email and password.
 */
public class VerifyDialogFragment extends BaseDialogFragment {

    public interface VerifyDialogFragmentClickListener {
        void onVerifyFacebook();

        void onVerifyEmailAndPassword();
    }

    private String mMessage;
    private VerifyDialogFragmentClickListener mClickListener;

    public static VerifyDialogFragment newInstance(String aMessage) {
        VerifyDialogFragment dialog = new VerifyDialogFragment();
        dialog.mMessage = aMessage;
        return dialog;
    }

    public void setVerifyDialogFragmentClickListener(VerifyDialogFragmentClickListener aListener) {
        mClickListener = aListener;
    }

    @Override
    protected void build() {
        addText(mMessage);
        // Neither button dismisses the dialog, so the listener must close it. The listener must
        // also be set before a press, because it isn't checked for null.
        addButton(R.string.btn_verify_facebook, v -> mClickListener.onVerifyFacebook());
        addButton(R.string.btn_verify_email, v -> mClickListener.onVerifyEmailAndPassword());
    }
}
