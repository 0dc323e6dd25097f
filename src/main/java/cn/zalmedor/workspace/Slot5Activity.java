package cn.zalmedor.workspace;

public class Slot5Activity extends SlotActivity {

    @Override
    public int slotIndex() {
        return 4;
    }
}
