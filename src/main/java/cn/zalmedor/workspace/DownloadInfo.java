package cn.zalmedor.workspace;

public final class DownloadInfo {
    public String url;
    public String userAgent;
    public String contentDisposition;
    public String mimeType;
    public long contentLength;
}
