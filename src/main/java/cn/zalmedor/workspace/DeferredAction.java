package cn.zalmedor.workspace;

import android.app.ProgressDialog;
import android.view.View;

public final class DeferredAction implements Runnable {
public final int kind;
public final Object target;

public DeferredAction(Object target, int kind) {
this.kind = kind;
this.target = target;
}

@Override
public final void run() {
switch (kind) {
case 0:
GameWebView webView = (GameWebView) target;
if (!webView.destroyed) { View v = webView.webView; v.setVisibility(View.VISIBLE); v.invalidate(); }
break;
case 1:
MainActivity.scrollViewIntoView((View) target);
break;
case 2:
MainActivity.updateLoginDialogMessage((ProgressDialog) target);
break;
case 3:
OverlayService.repositionBall((OverlayService) target);
break;
default:
SlotActivity slot = ((WebChromeClientImpl) target).activity;
if (!slot.isFinishing() && SlotActivity.getWeb(slot) != null) slot.reloadAccount();
break;
}

}
}
