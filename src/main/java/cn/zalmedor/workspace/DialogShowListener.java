package cn.zalmedor.workspace;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * 登录对话框显示时的监听器，交由 {@link MainActivity#onCdkLoginDialogShown} 处理。
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final MainActivity activity;
    public final AlertDialog dialog;
    public final EditText editText;

    public DialogShowListener(AlertDialog dialog, EditText editText, MainActivity activity) {
        this.activity = activity;
        this.dialog = dialog;
        this.editText = editText;
    }

    @Override
    public void onShow(DialogInterface iface) {
        MainActivity.onCdkLoginDialogShown(activity, dialog, editText, iface);
    }
}
