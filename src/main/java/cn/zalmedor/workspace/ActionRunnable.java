package cn.zalmedor.workspace;

import android.app.ProgressDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.json.JSONObject;

public final class ActionRunnable implements Runnable
{
    public final int kind;

    public final Object target;

    public final Object argument;

    public ActionRunnable(Object target, Object argument, int kind)
    {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run()
    {
        switch (kind) {
        case 0: /* renderer gone: tear down the session if it is still the current one */
            GameWebView view = ((PageWebViewClient) target).host;
            if (view.destroyed) {
                break;
            }

            SessionStatusCallback callback = (SessionStatusCallback) argument;
            WorkbenchHostService service = callback.service;
            if (callback.generation != service.generation) {
                break;
            }

            ++service.generation;

            service.releaseWebView();
            service.releaseMessenger();
            service.persistSession();

            if (WebInjector.sharedHolder == service) {
                WebInjector.sharedHolder = null;
            }

            service.primary = false;

            callback.forwardStatus(ProtectedStrings.decrypt(""));
            break;

        case 1:
            SlotActivity.CdkBridge.runShowFail((SlotActivity.CdkBridge) target, (String) argument);
            break;

        case 2: /* show the soft keyboard for the field */
            InputMethodManager imm = (InputMethodManager)
                    ((SlotPanel) target).activity.getSystemService(ProtectedStrings.decrypt(""));
            imm.showSoftInput((EditText) argument, InputMethodManager.SHOW_IMPLICIT);
            break;

        case 3: /* load the intercepted frame URL in the main view */
            GameWebView frameHost = ((PageWebViewClient) target).host;
            if (!frameHost.destroyed) {
                frameHost.webView.loadUrl((String) argument);
            }
            break;

        case 4:
            GameWebView scriptHost = (GameWebView) ((ScriptEditListener) target).host;
            if (scriptHost.destroyed) {
                break;
            }

            scriptHost.replacementActive = false;
            scriptHost.overlayText.setVisibility(View.GONE);
            scriptHost.callback.forwardStatus((String) argument);
            scriptHost.injectScripts();
            break;

        case 5:
            MainActivity.startWorkerService((MainActivity) target, (String) argument);
            break;

        case 6:
            MainActivity.promptAppUpdate((MainActivity) target, (JSONObject) argument);
            break;

        case 7:
            MainActivity.forceClearData((MainActivity) target, (ProgressDialog) argument);
            break;

        default:
            OverlayService.launchWithAccount((OverlayService) target, (Account) argument);
            break;
        }
    }
}
