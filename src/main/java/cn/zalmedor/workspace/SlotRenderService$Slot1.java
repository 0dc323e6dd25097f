package cn.zalmedor.workspace;

public final class SlotRenderService$Slot1 extends WorkbenchHostService {

    @Override
    public final int getHostSlot() {
        return 0;
    }
}
