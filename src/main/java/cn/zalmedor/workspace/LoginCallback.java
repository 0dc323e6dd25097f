/*
 * Runs after a successful CDK login to dismiss the dialog, ignoring a null or already hidden one.
 */
package cn.zalmedor.workspace;

import android.app.AlertDialog;

/** CDK 登录成功后关闭登录对话框。 */
public final class LoginCallback implements Runnable {
    public final AlertDialog dialog;

    public LoginCallback(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
