/*
 * Base activity for the SDK's screens: it sets up the preferences manager, checks whether a named
 * dialog is on screen, and opens MgWebViewActivity for a result. Only one web-view listener is
 * held at a time. Launching again replaces the pending one, and onActivityResult runs it once when
 * the matching request code comes back, whatever the result code.
 */
package id.co.raltatec.android.sdk.ui.activity;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;

import id.co.raltatec.android.sdk.R;
import id.co.raltatec.android.sdk.common.Constants;
import id.co.raltatec.android.sdk.common.ManifestData;
import id.co.raltatec.android.sdk.common.SupportedPlatforms;
import id.co.raltatec.android.sdk.core.manager.SharedPreferencesManager;
import id.co.raltatec.android.sdk.ui.dialogfragment.BaseDialogFragment;

/**
 * An activity that hosts the SDK's dialogs and opens its web pages.
 */
public class BaseFragmentActivity extends Activity {

    protected final int mBlankActvityLayoutId = R.layout.activity_blank;
    protected SharedPreferencesManager mPrefsManager;

    private int mWebviewRequestCode;
    private BaseDialogFragment.MGDialogFragmentListener mWebviewListener;

    @Override
    protected void onCreate(Bundle aSavedInstanceState) {
        super.onCreate(aSavedInstanceState);
        // Subclasses may use mPrefsManager only after calling super.onCreate.
        mPrefsManager = SharedPreferencesManager.getInstance(this);
    }

    protected SupportedPlatforms.Platform getPlatform() {
        return ManifestData.getPlatform(this);
    }

    /** True when aDialog is a aClassName that is still on screen. */
    protected boolean isDialogAlreadyOpened(DialogFragment aDialog, String aClassName) {
        // Matches by simple class name, the same tag that showDialog uses; a null aDialog fails
        // instanceof and gives false.
        return aDialog instanceof BaseDialogFragment && aDialog.getClass().getSimpleName().equals(aClassName)
                && ((BaseDialogFragment) aDialog).isShowing();
    }

    protected void launchWebviewActivity(String aUrl, BaseDialogFragment.MGDialogFragmentListener aListener) {
        // Uses the SDK's default web-view request code.
        launchWebviewActivity(aUrl, Constants.KMgWebViewRequestCode, aListener);
    }

    /** Opens aUrl in the web view; aListener, if any, runs when the player leaves it. */
    protected void launchWebviewActivity(String aUrl, int aRequestCode, BaseDialogFragment.MGDialogFragmentListener aListener) {
        mWebviewRequestCode = aRequestCode;
        mWebviewListener = aListener;
        startActivityForResult(new Intent(this, MgWebViewActivity.class).putExtra(Constants.KMgWebviewUrl, aUrl), aRequestCode);
    }

    @Override
    protected void onActivityResult(int aRequestCode, int aResultCode, Intent aData) {
        super.onActivityResult(aRequestCode, aResultCode, aData);
        // Before any launch mWebviewRequestCode is 0 and the listener is null, so other results
        // pass through untouched.
        if (aRequestCode == mWebviewRequestCode && mWebviewListener != null) {
            BaseDialogFragment.MGDialogFragmentListener listener = mWebviewListener;
            // Cleared before the call so that a listener which opens another web view keeps its
            // new listener instead of having it wiped.
            mWebviewListener = null;
            listener.onDismiss();
        }
    }
}
