/*
 * Adds one button for each login that the bit flags enable, each reporting to the click handler,
 * and a contact-support text. In full-screen mode the style and the non-cancellable setting are
 * applied in newInstance, before the dialog exists. build() then picks the background for the
 * current orientation and adds the game logo, both by drawable name.
 */
package id.co.raltatec.android.sdk.ui.dialogfragment;

import android.content.res.Configuration;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import id.co.raltatec.android.sdk.R;
import id.co.raltatec.android.sdk.common.Constants;
import id.co.raltatec.android.sdk.common.ManifestData;

/**
 * The first login screen: a button for each login the game enables. Full screen, it shows the
 * game's background and logo and can't be cancelled.
 */
public class WelcomeDialogFragment extends BaseDialogFragment {

    private int mFlags;
    private boolean mFullScreen;
    private Button mBtnMgLogin;
    private Button mBtnFbLogin;
    private Button mBtnGpLogin;
    private Button mBtnPlayNow;
    private TextView mTxtContactSupport;

    public static WelcomeDialogFragment newInstance(int aFlags, boolean aFullScreen) {
        WelcomeDialogFragment dialog = new WelcomeDialogFragment();
        dialog.mFlags = aFlags;
        dialog.mFullScreen = aFullScreen;
        if (aFullScreen) {
            dialog.setStyle(STYLE_NO_FRAME, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            // Not cancellable, so back never reaches the base listener's onDismiss for this
            // dialog.
            dialog.setCancelable(false);
        }
        return dialog;
    }

    @Override
    protected void build() {
        if (mFullScreen) {
            // Read when the view is built, so the background matches the orientation at that
            // moment.
            boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            mRoot.setBackgroundResource(drawable(landscape ? ManifestData.getFullLandscapeBackgroundImg(getActivity())
                    : ManifestData.getFullPortraitBackgroundImg(getActivity())));
            ImageView logo = new ImageView(getActivity());
            logo.setImageResource(drawable(ManifestData.getGameLogoImg(getActivity())));
            mRoot.addView(logo);
        }
        mBtnMgLogin = button(Constants.KEnableLoginRaltatec, R.string.btn_login);
        mBtnFbLogin = button(Constants.KEnableLoginFacebook, R.string.btn_facebook);
        mBtnGpLogin = button(Constants.KEnableLoginGooglePlus, R.string.btn_google);
        mBtnPlayNow = button(Constants.KEnableLoginPlayNow, R.string.btn_play_now);
        mTxtContactSupport = addText(getString(R.string.txt_contact_support));
        // addText sets no listener, so the handler is attached here.
        mTxtContactSupport.setOnClickListener(mClickHandler);
    }

    private Button button(int aFlag, int aLabel) {
        // A disabled login gets no button, and its getter returns null. For example, flags with
        // only the login and play-now bits set give two buttons, and getBtnFbLogin returns null.
        return (mFlags & aFlag) == 0 ? null : addButton(aLabel, null);
    }

    private int drawable(String aName) {
        // Returns 0 when the package has no drawable with that name.
        return getResources().getIdentifier(aName, "drawable", getActivity().getPackageName());
    }

    public Button getBtnMgLogin() {
        return mBtnMgLogin;
    }

    public Button getBtnFbLogin() {
        return mBtnFbLogin;
    }

    public Button getBtnGpLogin() {
        return mBtnGpLogin;
    }

    public Button getBtnPlayNow() {
        return mBtnPlayNow;
    }

    public TextView getTxtContactSupport() {
        return mTxtContactSupport;
    }
}
