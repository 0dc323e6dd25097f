package cn.zalmedor.workspace;

import android.content.DialogInterface;

public final class ScriptDialogDismissListener implements DialogInterface.OnDismissListener {
    public final ScriptDialog holder;


    public ScriptDialogDismissListener(ScriptDialog holder) {
        this.holder = holder;
    }


    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        if (ScriptDialog.current == holder) {
            ScriptDialog.current = null;
        }
    }
}
