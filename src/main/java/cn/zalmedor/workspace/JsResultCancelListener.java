package cn.zalmedor.workspace;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class JsResultCancelListener implements DialogInterface.OnCancelListener {
    public final int mode;
    public final JsResult result;

    public JsResultCancelListener(JsResult result, int mode) {
        this.mode = mode;
        this.result = result;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch(this.mode) {
            case 0: {
                this.result.cancel();
                return;
            }
            case 1: {
                this.result.cancel();
                return;
            }
        }

        this.result.cancel();
    }
}
