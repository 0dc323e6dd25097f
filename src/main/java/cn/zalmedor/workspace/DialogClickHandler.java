package cn.zalmedor.workspace;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import org.json.JSONObject;

/**
 * Dialog click listener shared by two dialogs; {@code mode} selects the action and
 * the three captured objects are interpreted accordingly.
 */
public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object owner;
    public final Object first;
    public final Object second;

    public DialogClickHandler(Object owner, Object first, Object second, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(DialogInterface d, int w) {
        switch (mode) {
            case 0: {
                // Copies the source arguments plus the entered text and hands them to the panel
                SlotPanel panel = (SlotPanel) owner;
                Bundle bundle = new Bundle();
                String key = ProtectedStrings.decrypt("");
                String sourceKey = ProtectedStrings.decrypt("");
                Bundle args = (Bundle) first;
                bundle.putString(key, args.getString(sourceKey));
                bundle.putLong(ProtectedStrings.decrypt(""),
                        args.getLong(ProtectedStrings.decrypt("")));
                bundle.putString(ProtectedStrings.decrypt(""),
                        ((EditText) second).getText().toString());
                panel.sendMessage(6, bundle);
                return;
            }
            default:
                MainActivity.onUpdateConfirmed((MainActivity) owner, (JSONObject) first, (String) second, d, w);
                return;
        }
    }
}
