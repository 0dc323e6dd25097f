package cn.zalmedor.workspace;

public final class SlotRenderService$Slot5 extends WorkbenchHostService {

    @Override
    public final int getHostSlot() {
        return 4;
    }
}
