package cn.zalmedor.workspace;

public final class SlotRenderService$Slot4 extends WorkbenchHostService {

    @Override
    public final int getHostSlot() {
        return 3;
    }
}
