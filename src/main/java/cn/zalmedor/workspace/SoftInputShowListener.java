package cn.zalmedor.workspace;

import android.content.DialogInterface;
import android.view.View;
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
        SlotPanel panel = this.panel;
        View input = this.editText;
        input.requestFocus();
        // 5 = SOFT_INPUT_STATE_ALWAYS_VISIBLE
        panel.dialog.getWindow().setSoftInputMode(5);
        input.postDelayed(new ActionRunnable(panel, input, 2), 150L);
    }
}
