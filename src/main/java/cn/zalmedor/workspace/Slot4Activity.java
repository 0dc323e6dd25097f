package cn.zalmedor.workspace;

public class Slot4Activity extends SlotActivity {

    @Override
    public int slotIndex() {
        return 3;
    }
}
