package cn.zalmedor.workspace;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.zalmedor.workspace.blue2.R;

public final class ScriptDialogShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final Activity activity;
    public final ScriptDialog holder;
    public final boolean showThirdButton;


    public ScriptDialogShowListener(AlertDialog dialog, Activity activity, ScriptDialog holder, boolean showThirdButton) {
        this.dialog = dialog;
        this.activity = activity;
        this.holder = holder;
        this.showThirdButton = showThirdButton;
    }


    @Override
    public final void onShow(DialogInterface dialogInterface) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.bg_dialog);
            int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.92f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        Context context = holder.getActivity();
        if (context != null) {
            // Input height: 36% of the screen, clamped to 120..240 dp.
            int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
            int height = Math.max(WebInjector.dpToPx(context, 120.0f),
                    Math.min(WebInjector.dpToPx(context, 240.0f), (int) (heightPixels * 0.36f)));
            View input = holder.input;
            input.getLayoutParams().height = height;
            input.requestLayout();
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                new ScriptDialogSubmitListener(holder, dialog, 0));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(
                new ActionClickListener(dialog, 3));
        if (showThirdButton) {
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(
                    new ScriptDialogSubmitListener(holder, dialog, 1));
        } else {
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setVisibility(View.GONE);
        }
    }
}
