package cn.zalmedor.workspace;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class JsResultConfirmListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final JsResult result;

    public JsResultConfirmListener(JsResult result, int mode) {
        this.mode = mode;
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch(this.mode) {
            case 0: {
                this.result.confirm();
                return;
            }
            case 1: {
                this.result.cancel();
                return;
            }
        }

        this.result.confirm();
    }
}
