package cn.zalmedor.workspace;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

/** Entries of the workbench menu: 0-5 show 1..6 slots, 6-11 zoom slot 1..6 in or out, 12 stop all and close. */
public final class WorkbenchDialogTask implements Runnable {
    public final WorkbenchActivity activity;
    public final AlertDialog dialog;
    public final int index;

    public WorkbenchDialogTask(WorkbenchActivity activity, AlertDialog dialog, int index) {
        this.activity = activity;
        this.dialog = dialog;
        this.index = index;
    }

    @Override
    public final void run() {
        WorkbenchActivity act = activity;
        dialog.dismiss();
        if (index < 6) {
            act.slotCount = index + 1;
            act.refreshSlots();
            return;
        }
        if (index < 12) {
            int slot = index - 6;
            act.slotCount = Math.max(act.slotCount, slot + 1);
            act.selectedSlot = act.selectedSlot == slot ? -1 : slot;
            act.refreshSlots();
            return;
        }
        for (SlotPanel panel : act.slots) panel.sendMessage(5, new Bundle());
        for (Class<?> serviceClass : WorkbenchActivity.serviceClasses) act.stopService(new Intent(act, serviceClass));
        WebInjector.showToast(act, WorkbenchActivity.opaqueNames[0]);
        act.finish();
    }
}
