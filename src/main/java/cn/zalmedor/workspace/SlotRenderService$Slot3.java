package cn.zalmedor.workspace;

public final class SlotRenderService$Slot3 extends WorkbenchHostService {

    @Override
    public final int getHostSlot() {
        return 2;
    }
}
