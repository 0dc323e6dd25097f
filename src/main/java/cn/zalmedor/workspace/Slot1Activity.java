package cn.zalmedor.workspace;

public class Slot1Activity extends SlotActivity {

    @Override
    public int slotIndex() {
        return 0;
    }
}
