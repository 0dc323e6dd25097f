package cn.zalmedor.workspace;

public class Slot6KeepService extends KeepAliveService {
    @Override
    public final int getSlot() {
        return 5;
    }
}
