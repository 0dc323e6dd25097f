package cn.zalmedor.workspace;

import android.view.Gravity;

/** Actions of a {@link SlotPanel}: 0 options menu, 1 start the slot, 2 place the slot's overlay label. */
public final class TabRunnable implements Runnable {
    public final int kind;
    public final SlotPanel panel;

    public TabRunnable(SlotPanel panel, int kind) {
        this.kind = kind;
        this.panel = panel;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                panel.showOptionsDialog();
                break;
            case 1:
                panel.startSlot(false);
                break;
            default:
                if (!panel.overlayWanted || panel.overlayPopup == null || !panel.rootView.isAttachedToWindow()) return;
                int[] location = new int[2];
                panel.rootView.getLocationInWindow(location);
                int x = location[0] + (panel.rootView.getWidth() - panel.activity.dp(150)) / 2;
                int y = location[1] + panel.activity.dp(12);
                if (panel.overlayPopup.isShowing()) {
                    panel.overlayPopup.update(x, y, -1, -1);
                } else {
                    panel.overlayPopup.showAtLocation(panel.rootView, Gravity.TOP | Gravity.START, x, y);
                }
                break;
        }
    }
}
