package cn.zalmedor.workspace;

import android.view.View;

public final class OverlayClickListener implements View.OnClickListener{
    public final int mode;
    public final OverlayService service;
    public OverlayClickListener(OverlayService overlayService, int mode){
        this.mode = mode;
        this.service = overlayService;
    }
    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: OverlayService.onOpenMainClicked(service, view); break;
            default: OverlayService.onPanelStopClicked(service,view); break;
        }
    }
}
