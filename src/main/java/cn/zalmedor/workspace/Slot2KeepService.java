package cn.zalmedor.workspace;

public class Slot2KeepService extends KeepAliveService {
    @Override
    public final int getSlot() {
        return 1;
    }
}
