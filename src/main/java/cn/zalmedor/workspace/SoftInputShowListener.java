package cn.zalmedor.workspace;

import android.content.DialogInterface;
import android.view.WindowManager;
import android.widget.EditText;

/** Focuses the dialog's input field and shows the soft keyboard once the dialog is shown. */
public final class SoftInputShowListener implements DialogInterface.OnShowListener {
    public final SlotPanel panel;
    public final EditText editText;

    public SoftInputShowListener(SlotPanel panel, EditText editText) {
        this.panel = panel;
        this.editText = editText;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        editText.requestFocus();
        panel.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        editText.postDelayed(new ActionRunnable(panel, editText, 2), 150L);
    }
}
