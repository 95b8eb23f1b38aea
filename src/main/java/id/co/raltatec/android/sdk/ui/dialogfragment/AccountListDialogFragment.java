package id.co.raltatec.android.sdk.ui.dialogfragment;

import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import id.co.raltatec.android.sdk.R;
import id.co.raltatec.android.sdk.ui.adapter.AccountListAdapter;

/**
 * The accounts stored on this device; a click on one goes to the activity's onItemClick. From
 * play now it offers a new guest account too.
 */
public class AccountListDialogFragment extends BaseDialogFragment {

    private boolean mPlayNow;
    private AccountListAdapter mAdapter;
    private Button mBtnCreateNewAccount;

    public static AccountListDialogFragment newInstance(boolean aPlayNow) {
        AccountListDialogFragment dialog = new AccountListDialogFragment();
        dialog.mPlayNow = aPlayNow;
        return dialog;
    }

    public void setGvAccountListAdapter(AccountListAdapter aAdapter) {
        mAdapter = aAdapter;
    }

    @Override
    protected void build() {
        GridView grid = new GridView(getActivity());
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener((AdapterView.OnItemClickListener) getActivity());
        mRoot.addView(grid);
        if (mPlayNow) {
            mBtnCreateNewAccount = addButton(R.string.btn_new_account, null);
        }
    }

    public Button getBtnCreateNewAccount() {
        return mBtnCreateNewAccount;
    }
}
