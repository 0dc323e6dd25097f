package cn.zalmedor.workspace;

public final class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
