package cn.zalmedor.workspace;

public final class SlotRenderService$Slot2 extends WorkbenchHostService {

    @Override
    public final int getHostSlot() {
        return 1;
    }
}
