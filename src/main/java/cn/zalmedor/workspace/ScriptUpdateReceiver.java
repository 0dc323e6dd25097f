package cn.zalmedor.workspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.TextView;

import cn.zalmedor.workspace.blue2.R;

public final class ScriptUpdateReceiver extends BroadcastReceiver {
    public final int kind;
    public final ContextWrapper owner;

    public ScriptUpdateReceiver(ContextWrapper owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // kind 0 is registered by SlotActivity, any other kind by SlotService
        switch (kind) {
            case 0:
                ((TextView) ((SlotActivity) owner).findViewById(R.id.cover_version)).setText(ProtectedStrings.decrypt(""));
                return;
            default: {
                boolean matches = ProtectedStrings.decrypt("").equals(intent.getAction());
                SlotService service = (SlotService) owner;
                if (matches) {
                    service.active = intent.getBooleanExtra(ProtectedStrings.decrypt(""), true);
                    service.refresh();
                    if (!service.active && service.session == null) {
                        service.stopSelf();
                    }
                } else {
                    Runner runner = service.runner;
                    if (runner != null && !runner.stopped && !runner.running) {
                        runner.start();
                    }
                }
                return;
            }
        }
    }
}
