package cn.zalmedor.workspace;

public class Slot1KeepService extends KeepAliveService {
    @Override
    public final int getSlot() {
        return 0;
    }
}
