package cn.zalmedor.workspace;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;

public final class ButtonClickListener implements View.OnClickListener {
    public final int mode;
    public final ScriptDialog holder;


    public ButtonClickListener(ScriptDialog holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }


    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                Activity cpActivity = holder.getActivity();
                if (cpActivity == null) {
                    break;
                }
                ClipboardManager clip = (ClipboardManager)
                        cpActivity.getSystemService(ProtectedStrings.decrypt(""));
                if (clip == null || !clip.hasPrimaryClip()) {
                    WebInjector.showToast(cpActivity, ProtectedStrings.decrypt(""));
                    break;
                }
                ClipData data = clip.getPrimaryClip();
                CharSequence text = data != null && data.getItemCount() > 0
                        ? data.getItemAt(0).coerceToText(cpActivity)
                        : null;
                if (text == null || text.length() == 0) {
                    WebInjector.showToast(cpActivity, ProtectedStrings.decrypt(""));
                    break;
                }
                if (text.length() > 2097152) {
                    WebInjector.showToast(cpActivity, ProtectedStrings.decrypt(""));
                    break;
                }
                holder.input.setText(text);
                WebInjector.showToast(cpActivity,
                        ProtectedStrings.decrypt("")
                                + ScriptStore.sizeText(text.length()));
                break;
            case 1:
                Activity pickActivity = holder.getActivity();
                if (pickActivity == null) {
                    break;
                }

                Intent intent = new Intent(ProtectedStrings.decrypt(""));
                intent.addCategory(ProtectedStrings.decrypt(""));
                intent.setType("");
                try {
                    pickActivity.startActivityForResult(intent, 23585);
                } catch (ActivityNotFoundException e) {
                    WebInjector.showToast(pickActivity,
                            ProtectedStrings.decrypt(""));
                }
                break;
            default:
                holder.input.setText("");
                break;
        }
    }

}
