package cn.zalmedor.workspace;

import android.content.DialogInterface;
import android.os.Bundle;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final SlotPanel host;
    public final Bundle args;
    public DialogDismissListener(SlotPanel slotPanelVO, Bundle bundle) {
        host = slotPanelVO;
        args = bundle;
    }
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        SlotPanel self = host;
        Bundle args = new Bundle();
        args.putString(ProtectedStrings.decrypt(""), this.args.getString(ProtectedStrings.decrypt("")));
        args.putLong(ProtectedStrings.decrypt(""), this.args.getLong(ProtectedStrings.decrypt("")));
        args.putBoolean(ProtectedStrings.decrypt(""), true);
        self.sendMessage(6, args);
    }
}
