package cn.zalmedor.workspace;

import android.app.AlertDialog;
import android.view.View;

public final class ScriptDialogSubmitListener implements View.OnClickListener {
public final int mode;
public final ScriptDialog owner;
public final AlertDialog dialog;

public ScriptDialogSubmitListener(ScriptDialog owner, AlertDialog dialog, int mode) {
this.mode = mode;
this.owner = owner;
this.dialog = dialog;
}

@Override
public final void onClick(View view) {
switch (mode) {
case 0:
if (owner.submit(false)) {
dialog.dismiss();
}
break;
default:
if (owner.submit(true)) {
dialog.dismiss();
}
break;
}

}
}
