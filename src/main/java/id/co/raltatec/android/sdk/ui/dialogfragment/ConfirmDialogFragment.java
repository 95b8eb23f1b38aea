/*
 * Shows a message and two buttons. Each button dismisses the dialog and then calls the matching
 * method of the listener, which must be set before a press since it isn't checked for null.
 */
package id.co.raltatec.android.sdk.ui.dialogfragment;

import id.co.raltatec.android.sdk.R;

/**
 * A question with OK and Cancel.
 */
public class ConfirmDialogFragment extends BaseDialogFragment {

    public interface ConfirmDialogFragmentClickListener {
        void onOK();

        void onCancel();
    }

    private String mMessage;
    private ConfirmDialogFragmentClickListener mClickListener;

    public static ConfirmDialogFragment newInstance(String aMessage) {
        ConfirmDialogFragment dialog = new ConfirmDialogFragment();
        dialog.mMessage = aMessage;
        return dialog;
    }

    public void setConfirmDialogFragmentClickListener(ConfirmDialogFragmentClickListener aListener) {
        mClickListener = aListener;
    }

    @Override
    protected void build() {
        addText(mMessage);
        addButton(R.string.btn_ok, v -> {
            // Dismissing first lets onOK open a new dialog; a dismissal from code doesn't reach
            // the base listener's onDismiss.
            dismissAllowingStateLoss();
            mClickListener.onOK();
        });
        addButton(R.string.btn_cancel, v -> {
            dismissAllowingStateLoss();
            mClickListener.onCancel();
        });
    }
}
