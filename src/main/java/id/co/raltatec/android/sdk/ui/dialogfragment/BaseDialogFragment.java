/*
 * Base for the SDK's dialogs. onCreateView makes a padded vertical LinearLayout and hands it to
 * the subclass's build(), whose addText, addButton and addField calls append views in order. The
 * click handler must be set before the view is created, because buttons read mClickHandler when
 * build() runs. showDialog and onDismiss keep mShowing current, so activities can tell whether a
 * dialog is still up.
 */
package id.co.raltatec.android.sdk.ui.dialogfragment;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A login dialog: a column of views that build() adds. Buttons report to the click handler; the
 * listener hears when the player cancels the dialog, not when the activity removes it.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    public interface MGDialogFragmentListener {
        void onDismiss();
    }

    protected View.OnClickListener mClickHandler;
    private MGDialogFragmentListener mListener;
    private boolean mShowing;
    protected LinearLayout mRoot;

    public void setClickHandler(View.OnClickListener aClickHandler) {
        mClickHandler = aClickHandler;
    }

    public void setListener(MGDialogFragmentListener aListener) {
        mListener = aListener;
    }

    public void showDialog(FragmentManager aManager) {
        // Set before the commit, so isShowing is true at once even though the transaction runs
        // later.
        mShowing = true;
        // The simple class name as tag lets the activity find or compare this dialog by name;
        // allowing state loss lets it show even after the activity saved its state.
        aManager.beginTransaction().add(this, getClass().getSimpleName()).commitAllowingStateLoss();
    }

    /** True from showDialog until the dialog is gone. */
    public boolean isShowing() {
        return mShowing;
    }

    @Override
    public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle aState) {
        mRoot = new LinearLayout(getActivity());
        mRoot.setOrientation(LinearLayout.VERTICAL);
        // Padding is in pixels, 32 on each side.
        mRoot.setPadding(32, 32, 32, 32);
        // build() runs after mRoot exists, so the add helpers work only from here on.
        build();
        return mRoot;
    }

    protected abstract void build();

    @Override
    public void onCancel(DialogInterface aDialog) {
        super.onCancel(aDialog);
        if (mListener != null) {
            mListener.onDismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface aDialog) {
        super.onDismiss(aDialog);
        // Cleared on every dismissal, cancelled or not.
        mShowing = false;
    }

    protected TextView addText(CharSequence aText) {
        TextView text = new TextView(getActivity());
        text.setText(aText);
        mRoot.addView(text);
        return text;
    }

    /** A button that reports to aListener, or to the click handler when aListener is null. */
    protected Button addButton(int aLabel, View.OnClickListener aListener) {
        Button button = new Button(getActivity());
        button.setText(aLabel);
        // The handler is read now, so setting it after build() leaves existing buttons with the
        // old one.
        button.setOnClickListener(aListener != null ? aListener : mClickHandler);
        mRoot.addView(button);
        return button;
    }

    protected EditText addField(int aHint, boolean aPassword) {
        EditText field = new EditText(getActivity());
        field.setHint(aHint);
        field.setInputType(aPassword ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_TEXT);
        mRoot.addView(field);
        return field;
    }

    protected static String text(TextView aView) {
        // Trims outer spaces; subclasses read passwords without this helper.
        return aView.getText().toString().trim();
    }
}
