package cn.zalmedor.workspace;

public abstract class Constants {
    public static final int ZERO;

    static {
        ZERO = 0;
        ProtectedStrings.decrypt("");
    }
}
