package cn.zalmedor.workspace;

public class Slot4KeepService extends KeepAliveService {
    @Override
    public final int getSlot() {
        return 3;
    }
}
