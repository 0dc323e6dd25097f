package cn.zalmedor.workspace;

public class Slot3KeepService extends KeepAliveService {
    @Override
    public final int getSlot() {
        return 2;
    }
}
