/*
 * Builds every row in code, without a layout resource or view recycling. It routes each row's
 * remove button to the listener set by setAccountListAdapterListener, passing itself so the
 * listener can update this adapter.
 */
package id.co.raltatec.android.sdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import id.co.raltatec.android.sdk.R;
import id.co.raltatec.android.sdk.core.model.SAccount;

import java.util.List;

/**
 * Shows the stored accounts, each with a control that asks to remove it. It shows the caller's
 * list itself, so a change to that list shows after notifyDataSetChanged.
 */
public class AccountListAdapter extends ArrayAdapter<SAccount> {

    public interface AccountListAdapterListener {
        void doLoginAccount(SAccount aAccount);

        void doDeleteAccount(AccountListAdapter aAdapter, SAccount aAccount);
    }

    private AccountListAdapterListener mListener;

    public AccountListAdapter(Context aContext, List<SAccount> aAccounts) {
        // Resource id 0 goes unused because getView builds its own rows.
        super(aContext, 0, aAccounts);
    }

    public void setAccountListAdapterListener(AccountListAdapterListener aListener) {
        mListener = aListener;
    }

    @Override
    public View getView(int aPosition, View aConvertView, ViewGroup aParent) {
        final SAccount account = getItem(aPosition);
        // aConvertView is ignored, so each call creates a new row.
        LinearLayout row = new LinearLayout(getContext());
        TextView name = new TextView(getContext());
        name.setText(account.getUsername());
        row.addView(name);
        Button remove = new Button(getContext());
        remove.setText(R.string.btn_remove);
        // A focusable button inside a row stops the list from receiving item clicks, so it is made
        // non-focusable to keep row taps working.
        remove.setFocusable(false);
        // The listener is read without a null check, so it must be set before any remove button is
        // pressed.
        remove.setOnClickListener(v -> mListener.doDeleteAccount(this, account));
        row.addView(remove);
        return row;
    }
}
