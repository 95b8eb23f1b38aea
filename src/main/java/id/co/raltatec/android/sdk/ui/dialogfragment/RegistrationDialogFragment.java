package id.co.raltatec.android.sdk.ui.dialogfragment;

import android.widget.Button;
import android.widget.EditText;

import id.co.raltatec.android.sdk.R;

/**
 * A new account's name, password and email; in update-credentials mode, the ones that verify
 * the guest account.
 */
public class RegistrationDialogFragment extends BaseDialogFragment {

    private EditText mUsername;
    private EditText mPassword;
    private EditText mPasswordConf;
    private EditText mEmail;
    private Button mBtnCompleteRegistration;
    private Button mBtnEula;

    /** Both modes ask the same fields; the caller sends them to the call that fits. */
    public static RegistrationDialogFragment newInstance(boolean aUpdateCredentialsMode) {
        return new RegistrationDialogFragment();
    }

    @Override
    protected void build() {
        mUsername = addField(R.string.hint_username, false);
        mPassword = addField(R.string.hint_password, true);
        mPasswordConf = addField(R.string.hint_password_conf, true);
        mEmail = addField(R.string.hint_email, false);
        mBtnCompleteRegistration = addButton(R.string.btn_register, null);
        mBtnEula = addButton(R.string.btn_eula, null);
    }

    public String getUsername() {
        return text(mUsername);
    }

    public String getPassword() {
        return mPassword.getText().toString();
    }

    public String getPasswordConf() {
        return mPasswordConf.getText().toString();
    }

    public String getEmail() {
        return text(mEmail);
    }

    public Button getBtnCompleteRegistration() {
        return mBtnCompleteRegistration;
    }

    public Button getBtnEula() {
        return mBtnEula;
    }
}
