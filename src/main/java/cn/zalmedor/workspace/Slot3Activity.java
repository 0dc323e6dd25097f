package cn.zalmedor.workspace;

public class Slot3Activity extends SlotActivity {

    @Override
    public int slotIndex() {
        return 2;
    }
}
