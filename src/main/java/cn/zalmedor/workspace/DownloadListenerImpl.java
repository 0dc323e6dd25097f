package cn.zalmedor.workspace;

import android.app.DownloadManager;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

public final class DownloadListenerImpl implements DownloadListener {

    public final SlotActivity activity;

    public DownloadListenerImpl(SlotActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        if (url != null && (url.startsWith(ProtectedStrings.decrypt("")) || url.startsWith(ProtectedStrings.decrypt("")))) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && activity.checkSelfPermission(ProtectedStrings.decrypt("")) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{ProtectedStrings.decrypt("")}, SlotActivity.REQ_STORAGE);
                WebInjector.showToast(activity, ProtectedStrings.decrypt(""));
                return;
            }
            try {
                String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                if (mimeType != null && !mimeType.isEmpty()) {
                    request.setMimeType(mimeType);
                }
                if (userAgent != null) {
                    request.addRequestHeader(ProtectedStrings.decrypt(""), userAgent);
                }
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                DownloadManager manager = (DownloadManager) activity.getSystemService(ProtectedStrings.decrypt(""));
                if (manager != null) {
                    manager.enqueue(request);
                    WebInjector.showToast(activity, ProtectedStrings.decrypt(""));
                }
            } catch (Exception e) {
                WebInjector.showToast(activity, ProtectedStrings.decrypt("") + e.getMessage());
            }
        } else {
            WebInjector.showToast(activity, ProtectedStrings.decrypt(""));
        }
    }
}
