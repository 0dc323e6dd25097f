package cn.zalmedor.workspace;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

public final class AccountDialogShowListener implements DialogInterface.OnShowListener {
	public final int type;
	public final MainActivity activity;
	public final AlertDialog dialog;
	public final EditText firstInput;
	public final EditText secondInput;
	public final Account account;
	public final int index;

	public AccountDialogShowListener(int index, int type, AlertDialog dialog, EditText firstInput, EditText secondInput, Account account, MainActivity activity) {
		this.type = type;
		this.activity = activity;
		this.dialog = dialog;
		this.firstInput = firstInput;
		this.secondInput = secondInput;
		this.account = account;
		this.index = index;
	}

	@Override
	public final void onShow(DialogInterface dialogInterface) {
		switch (this.type) {
			case 0:
				MainActivity.onEditDialogShown(this.activity, this.dialog, this.firstInput, this.secondInput, this.account, this.index, dialogInterface);
				break;
			default:
				MainActivity.onCdkAccountDialogShown(this.activity, this.dialog, this.firstInput, this.secondInput, this.account, this.index, dialogInterface);
		}
	}
}
