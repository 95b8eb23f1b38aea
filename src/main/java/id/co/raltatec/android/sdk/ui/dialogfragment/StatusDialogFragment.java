/*
 * Shows a message and one OK button. The button dismisses the dialog, calls the optional listener,
 * then finishes the hosting activity if the dialog was built with that flag.
 */
package id.co.raltatec.android.sdk.ui.dialogfragment;

import id.co.raltatec.android.sdk.R;

/**
 * A message with OK; its flag ends the activity on OK.
 */
public class StatusDialogFragment extends BaseDialogFragment {

    public interface StatusDialogFragmentClickListener {
        void onOK();
    }

    private String mMessage;
    private boolean mFinishOnOk;
    private StatusDialogFragmentClickListener mClickListener;

    public static StatusDialogFragment newInstance(String aMessage, boolean aFinishOnOk) {
        StatusDialogFragment dialog = new StatusDialogFragment();
        dialog.mMessage = aMessage;
        dialog.mFinishOnOk = aFinishOnOk;
        return dialog;
    }

    public void setStatusDialogFragmentClickListener(StatusDialogFragmentClickListener aListener) {
        mClickListener = aListener;
    }

    @Override
    protected void build() {
        addText(mMessage);
        addButton(R.string.btn_ok, v -> {
            dismissAllowingStateLoss();
            // The listener is optional here, unlike in the confirm dialog.
            if (mClickListener != null) {
                mClickListener.onOK();
            }
            // Runs after the listener, so onOK still has a live activity.
            if (mFinishOnOk) {
                getActivity().finish();
            }
        });
    }
}
