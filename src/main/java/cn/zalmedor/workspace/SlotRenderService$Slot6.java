package cn.zalmedor.workspace;

public final class SlotRenderService$Slot6 extends WorkbenchHostService {

    @Override
    public final int getHostSlot() {
        return 5;
    }
}
