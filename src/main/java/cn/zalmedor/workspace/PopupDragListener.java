package cn.zalmedor.workspace;

import android.view.MotionEvent;
import android.view.View;

/**
 * 拖动可移动浮动弹窗位置；未拖动时按点击处理。
 */
public final class PopupDragListener implements View.OnTouchListener {
    public float startRawX;
    public float startRawY;
    public int startWindowX;
    public int startWindowY;
    public boolean dragged;
    public final WorkbenchActivity activity;
    public final int maxX;
    public final int maxY;

    public PopupDragListener(WorkbenchActivity activity, int maxX, int maxY) {
        this.activity = activity;
        this.maxX = maxX;
        this.maxY = maxY;
    }

    @Override
    public boolean onTouch(View row, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startRawX = event.getRawX();
                startRawY = event.getRawY();
                startWindowX = activity.floatingX;
                startWindowY = activity.floatingY;
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - startRawX;
                float dy = event.getRawY() - startRawY;
                if (Math.abs(dx) + Math.abs(dy) > activity.dp(8)) {
                    dragged = true;
                }
                if (dragged && activity.floatingWindow != null) {
                    int nx = startWindowX + (int) dx;
                    nx = Math.max(0, Math.min(nx, maxX - activity.dp(48)));
                    int ny = startWindowY + (int) dy;
                    ny = Math.max(activity.dp(48), Math.min(ny, maxY - activity.dp(48)));
                    activity.floatingX = nx;
                    activity.floatingY = ny;
                    activity.floatingWindow.update(nx, ny, -1, -1);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    row.performClick();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
