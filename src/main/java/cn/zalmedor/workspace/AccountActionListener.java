package cn.zalmedor.workspace;

import android.content.DialogInterface;

/**
 * 账号菜单的点击监听器，委托给 {@link MainActivity#onAccountMenuSelected}。
 */
public final class AccountActionListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final Account account;
    public final int index;

    public AccountActionListener(int index, Account account, MainActivity activity) {
        this.activity = activity;
        this.account = account;
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.onAccountMenuSelected(activity, account, index, dialog, which);
    }
}
