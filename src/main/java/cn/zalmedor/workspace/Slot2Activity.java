package cn.zalmedor.workspace;

public class Slot2Activity extends SlotActivity {

    @Override
    public int slotIndex() {
        return 1;
    }
}
