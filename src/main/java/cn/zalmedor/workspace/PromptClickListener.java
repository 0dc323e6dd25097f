package cn.zalmedor.workspace;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.widget.EditText;

public final class PromptClickListener implements View.OnClickListener {
public final int kind;
public final Object target;
public final EditText input;
public final Object dialogOrResult;

public PromptClickListener(AlertDialog dialog, EditText input, MainActivity activity) {
this.target = activity;
this.input = input;
this.dialogOrResult = dialog;
this.kind = 1;
}

public PromptClickListener(GameWebView webView, JsResult result, EditText input) {
this.target = webView;
this.dialogOrResult = result;
this.input = input;
this.kind = 0;
}

@Override
public final void onClick(View view) {
switch (kind) {
case 0:
GameWebView webView = (GameWebView) target;
JsResult result = (JsResult) dialogOrResult;
if (result instanceof JsPromptResult) {
((JsPromptResult) result).confirm(input.getText().toString());
} else if (result != null) {
result.confirm();
}
webView.pendingResult = null;
webView.clearDialog();
break;
default:
MainActivity.onCdkLoginSubmit((MainActivity) target, input, (AlertDialog) dialogOrResult, view);
break;
}

}
}
