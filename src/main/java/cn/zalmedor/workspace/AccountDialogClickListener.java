package cn.zalmedor.workspace;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

public final class AccountDialogClickListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;
    public final EditText nameField;
    public final EditText urlField;
    public final Account account;
    public final int slot;
    public final AlertDialog dialog;

    public AccountDialogClickListener(int slot, int kind, AlertDialog dialog, EditText nameField, EditText urlField, Account account, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
        this.nameField = nameField;
        this.urlField = urlField;
        this.account = account;
        this.slot = slot;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: MainActivity.onCdkAccountSaveClicked(activity, nameField, urlField, account, slot, dialog, view); return;
            default: MainActivity.onEditSaveClicked(activity, nameField, urlField, account, slot, dialog, view); return;
        }
    }
}
