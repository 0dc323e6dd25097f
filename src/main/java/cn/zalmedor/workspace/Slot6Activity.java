package cn.zalmedor.workspace;

public class Slot6Activity extends SlotActivity {

    @Override
    public int slotIndex() {
        return 5;
    }
}
