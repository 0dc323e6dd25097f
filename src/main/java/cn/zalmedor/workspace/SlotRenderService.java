package cn.zalmedor.workspace;

/** Holds the six slots' render services, one per slot. */
public final class SlotRenderService {
    private SlotRenderService() {
    }

    public static final class Slot1 extends WorkbenchHostService {

        @Override
        public final int getHostSlot() {
            return 0;
        }
    }

    public static final class Slot2 extends WorkbenchHostService {

        @Override
        public final int getHostSlot() {
            return 1;
        }
    }

    public static final class Slot3 extends WorkbenchHostService {

        @Override
        public final int getHostSlot() {
            return 2;
        }
    }

    public static final class Slot4 extends WorkbenchHostService {

        @Override
        public final int getHostSlot() {
            return 3;
        }
    }

    public static final class Slot5 extends WorkbenchHostService {

        @Override
        public final int getHostSlot() {
            return 4;
        }
    }

    public static final class Slot6 extends WorkbenchHostService {

        @Override
        public final int getHostSlot() {
            return 5;
        }
    }
}
