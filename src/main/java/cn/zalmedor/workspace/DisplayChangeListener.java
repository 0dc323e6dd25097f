package cn.zalmedor.workspace;

import android.hardware.display.DisplayManager;
import android.view.Display;

public final class DisplayChangeListener implements DisplayManager.DisplayListener {
    public final OverlayService overlayService;

    public DisplayChangeListener(OverlayService overlayService) {
        this.overlayService = overlayService;
    }

    @Override
    public void onDisplayAdded(int displayId) {
    }

    @Override
    public void onDisplayChanged(int displayId) {
        if (displayId == Display.DEFAULT_DISPLAY) {
            OverlayService.onDisplayChanged(overlayService);
        }
    }

    @Override
    public void onDisplayRemoved(int displayId) {
    }
}
