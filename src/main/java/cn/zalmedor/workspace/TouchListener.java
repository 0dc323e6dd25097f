package cn.zalmedor.workspace;

import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

public final class TouchListener implements View.OnTouchListener {
public final int kind;
public final Object target;

public TouchListener(Object target, int kind) {
this.kind = kind;
this.target = target;
}

@Override
public final boolean onTouch(View view, MotionEvent motionEvent) {
switch (kind) {
case 0:
if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
SessionStatusCallback client = (SessionStatusCallback) target;
WorkbenchHostService service = client.service;
if (client.generation == service.generation) service.sendToClient(12, new Bundle());
}
break;
case 1:
return OverlayService.onBallTouch((OverlayService) target, view, motionEvent);
default:
SlotPanel panel = (SlotPanel) target;
// Touch forwarding through the service is only used below API 30.
if (Build.VERSION.SDK_INT >= 30) {
return false;
}
if (!panel.serviceReady || panel.serviceMessenger == null) return false;
Bundle args = new Bundle();
args.putParcelable(ProtectedStrings.decrypt(""), MotionEvent.obtain(motionEvent));
panel.sendMessage(8, args);
return true;
}
return false;
}
}
