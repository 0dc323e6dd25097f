package cn.zalmedor.workspace;

import android.view.View;

/** Tells the slot's render service the new size when the panel's surface container is resized. */
public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final SlotPanel panel;

    public LayoutChangeListener(SlotPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom,
                                     int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left == oldRight - oldLeft && bottom - top == oldBottom - oldTop) return;
        panel.sendSurfaceResize();
        panel.updateOverlay();
    }
}
