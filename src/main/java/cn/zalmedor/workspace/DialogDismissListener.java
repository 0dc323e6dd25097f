package cn.zalmedor.workspace;

import android.content.DialogInterface;
import android.os.Bundle;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final SlotPanel host;
    public final Bundle args;
    public DialogDismissListener(SlotPanel host, Bundle args) {
        this.host = host;
        this.args = args;
    }
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        Bundle args = new Bundle();
        args.putString(ProtectedStrings.decrypt(""), this.args.getString(ProtectedStrings.decrypt("")));
        args.putLong(ProtectedStrings.decrypt(""), this.args.getLong(ProtectedStrings.decrypt("")));
        args.putBoolean(ProtectedStrings.decrypt(""), true);
        host.sendMessage(6, args);
    }
}
