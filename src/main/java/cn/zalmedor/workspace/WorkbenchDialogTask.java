/*
 * Runs one workbench menu choice after closing its dialog: an index below 6 sets how many slots
 * show, an index below 12 toggles which slot is zoomed, and any higher index stops every slot and
 * service and closes the activity.
 */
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
        dialog.dismiss();
        if (index < 6) {
            // Index 0 shows one slot and index 5 shows six.
            activity.slotCount = index + 1;
            activity.refreshSlots();
            return;
        }
        if (index < 12) {
            int slot = index - 6;
            // Index 8 gives slot 2, so at least three slots are shown and the zoomed slot is
            // always visible.
            activity.slotCount = Math.max(activity.slotCount, slot + 1);
            // Picking the slot that is already selected clears the selection with -1.
            activity.selectedSlot = activity.selectedSlot == slot ? -1 : slot;
            activity.refreshSlots();
            return;
        }
        for (SlotPanel panel : activity.slots) panel.sendMessage(5, new Bundle());
        for (Class<?> serviceClass : WorkbenchActivity.serviceClasses) activity.stopService(new Intent(activity, serviceClass));
        WebInjector.showToast(activity, WorkbenchActivity.STOP_ALL_TEXTS[0]);
        activity.finish();
    }
}
