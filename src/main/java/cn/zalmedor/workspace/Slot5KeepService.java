package cn.zalmedor.workspace;

public class Slot5KeepService extends KeepAliveService {
    @Override
    public final int getSlot() {
        return 4;
    }
}
