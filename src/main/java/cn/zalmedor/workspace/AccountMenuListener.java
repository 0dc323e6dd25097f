package cn.zalmedor.workspace;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * {@link SlotPanel} 的插槽菜单监听器：
 * {@link #ACTION_SLOT_MENU}——按所选菜单项分支处理，
 * 其他值——以 {@code startSlot(true)} 重新加载插槽。
 */
public final class AccountMenuListener implements DialogInterface.OnClickListener {
    static final int ACTION_SLOT_MENU = 0;
    static final int ACTION_RELOAD = 1;

    public final int action;
    public final SlotPanel holder;

    public AccountMenuListener(SlotPanel holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case ACTION_SLOT_MENU: {
                int index = holder.slotIndex;
                WorkbenchActivity act = holder.activity;
                if (which == 0) {
                    act.selectedSlot = (act.selectedSlot == index) ? -1 : index;
                    act.refreshSlots();
                } else if (which == 1) {
                    holder.startSlot(false);
                } else if (which == 2) {
                    new AlertDialog.Builder(act)
                            .setMessage(ProtectedStrings.decrypt("") + (index + 1)
                                    + "")
                            .setPositiveButton("", new AccountMenuListener(holder, ACTION_RELOAD))
                            .setNegativeButton("", null)
                            .show();
                } else {
                    holder.sendMessage(5, new Bundle());
                }
                break;
            }
            default:
                holder.startSlot(true);
                break;
        }
    }
}
