/*
 * Builds username and password fields and buttons for login, registration and the account list,
 * all reporting to the click handler, plus a forgot-password text. Given an account, both fields
 * are filled and locked. The caller checks getFromAccountList to use the account's token instead
 * of what getPassword returns.
 */
package id.co.raltatec.android.sdk.ui.dialogfragment;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import id.co.raltatec.android.sdk.R;
import id.co.raltatec.android.sdk.core.model.SAccount;

/**
 * Username and password login. An account picked from the list fills the name, and logs in with
 * its token, so its password field only shows a mask.
 */
public class RaltatecLoginDialogFragment extends BaseDialogFragment {

    private SAccount mAccount;
    private EditText mUsername;
    private EditText mPassword;
    private Button mBtnLogin;
    private Button mBtnLoginRegistration;
    private Button mBtnAccountList;
    private TextView mTxtForgotPassword;

    /** aExitOnBack: the caller ends the activity when this dialog is cancelled. */
    public static RaltatecLoginDialogFragment newInstance(SAccount aAccount, boolean aExitOnBack) {
        RaltatecLoginDialogFragment dialog = new RaltatecLoginDialogFragment();
        dialog.mAccount = aAccount;
        return dialog;
    }

    @Override
    protected void build() {
        mUsername = addField(R.string.hint_username, false);
        mPassword = addField(R.string.hint_password, true);
        if (mAccount != null) {
            mUsername.setText(mAccount.getUsername());
            mUsername.setEnabled(false);
            // A fixed mask, not the real password; getPassword returns this text for a listed
            // account.
            mPassword.setText("********");
            mPassword.setEnabled(false);
        }
        mBtnLogin = addButton(R.string.btn_login, null);
        mBtnLoginRegistration = addButton(R.string.btn_register, null);
        mBtnAccountList = addButton(R.string.btn_accounts, null);
        mTxtForgotPassword = addText(getString(R.string.txt_forgot_password));
        // addText sets no listener, so the handler is attached here.
        mTxtForgotPassword.setOnClickListener(mClickHandler);
    }

    public String getUsername() {
        return text(mUsername);
    }

    public String getPassword() {
        // Not trimmed, so spaces in a password are kept.
        return mPassword.getText().toString();
    }

    public boolean getFromAccountList() {
        return mAccount != null;
    }

    public Button getBtnLogin() {
        return mBtnLogin;
    }

    public Button getBtnLoginRegistration() {
        return mBtnLoginRegistration;
    }

    public Button getBtnAccountList() {
        return mBtnAccountList;
    }

    public TextView getTxtForgotPassword() {
        return mTxtForgotPassword;
    }
}
