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
            PageWebViewClient pc = (PageWebViewClient) target;
            GameWebView view = pc.host;
            if (view.destroyed) {
                break;
            }

            SessionStatusCallback cb = (SessionStatusCallback) argument;
            WorkbenchHostService hs = cb.service;
            if (cb.generation != hs.generation) {
                break;
            }

            ++hs.generation;

            hs.releaseWebView();
            hs.releaseMessenger();
            hs.persistSession();

            Object shared = WebInjector.sharedHolder;
            if (shared == hs) {
                WebInjector.sharedHolder = null;
            }

            hs.primary = false;

            cb.forwardStatus(ProtectedStrings.decrypt(""));
            break;

        case 1:
            SlotActivity.CdkBridge.runShowFail((SlotActivity.CdkBridge) target, (String) argument);
            break;

        case 2: /* show the soft keyboard for the field */
            SlotPanel outer2 = (SlotPanel) target;
            final EditText field = (EditText) argument;
            InputMethodManager imm = (InputMethodManager)
                    outer2.activity.getSystemService(ProtectedStrings.decrypt(""));
            imm.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
            break;

        case 3: /* load the intercepted frame URL in the main view */
            PageWebViewClient client = (PageWebViewClient) target;
            GameWebView target0 = client.host;
            if (!target0.destroyed) {
                target0.webView.loadUrl((String) argument);
            }
            break;

        case 4:
            ScriptEditListener srcListener = (ScriptEditListener) target;
            GameWebView new_host = (GameWebView) srcListener.host;
            if (new_host.destroyed) {
                break;
            }

            new_host.replacementActive = false;
            new_host.overlayText.setVisibility(View.GONE);
            new_host.callback.forwardStatus((String) argument);
            new_host.injectScripts();
            break;

        case 5:
            MainActivity outer5 = (MainActivity) target;
            MainActivity.startWorkerService(outer5, (String) argument);
            break;

        case 6:
            MainActivity outer6 = (MainActivity) target;
            MainActivity.promptAppUpdate(outer6, (JSONObject) argument);
            break;

        case 7:
            MainActivity outer7 = (MainActivity) target;
            MainActivity.forceClearData(outer7, (ProgressDialog) argument);
            break;

        default:
            OverlayService o = (OverlayService) target;
            Account acc = (Account) argument;
            OverlayService.launchWithAccount(o, acc);
            break;
        }
    }
}
