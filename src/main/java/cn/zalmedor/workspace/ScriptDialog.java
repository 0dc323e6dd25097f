package cn.zalmedor.workspace;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import cn.zalmedor.workspace.blue2.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;

public final class ScriptDialog {
    public static ScriptDialog current;

    public final WeakReference<Activity> activityRef;
    public final ScriptCallback callback;
    public final EditText input;
    public final Switch enabledSwitch;
    public final TextView statusView;

    public ScriptDialog(Activity activity, View root, String script,
                        boolean enabled, ScriptCallback callback) {
        activityRef = new WeakReference<>(activity);
        this.callback = callback;
        input = root.findViewById(R.id.script_input);
        enabledSwitch = root.findViewById(R.id.script_enabled);
        statusView = root.findViewById(R.id.script_status);
        input.setText(script == null ? "" : script);
        input.setSelection(0);
        enabledSwitch.setChecked(script == null || script.trim().isEmpty() || enabled);
        updateStatus();
        input.addTextChangedListener(new ScriptTextWatcher(this));
        enabledSwitch.setOnCheckedChangeListener(new CheckedChangeRouter(this, 2));
        root.findViewById(R.id.script_paste).setOnClickListener(new ButtonClickListener(this, 0));
        root.findViewById(R.id.script_import)
                .setOnClickListener(new ButtonClickListener(this, 1));
        root.findViewById(R.id.script_clear).setOnClickListener(new ButtonClickListener(this, 2));
    }

    public static void show(Activity activity, String title, String script, boolean enabled,
                            boolean allowRun, ScriptCallback callback) {
        View root = activity.getLayoutInflater().inflate(R.layout.dialog_script, null);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(root)
                .setPositiveButton(R.string.save, null)
                .setNegativeButton(R.string.cancel, null)
                .setNeutralButton(R.string.script_run_now, null)
                .create();
        ScriptDialog current = new ScriptDialog(activity, root, script, enabled, callback);
        ScriptDialog.current = current;
        dialog.setOnShowListener(new ScriptDialogShowListener(dialog, activity, current, allowRun));
        dialog.setOnDismissListener(new ScriptDialogDismissListener(current));
        dialog.show();
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ScriptDialog current = ScriptDialog.current;
        if (current == null || requestCode != 23585) return false;
        Activity activity = current.getActivity();
        if (activity == null || resultCode != Activity.RESULT_OK || data == null
                || data.getData() == null) return true;
        Uri uri = data.getData();
        String text = readTextUri(current.getActivity(), uri);
        if (text == null) {
            WebInjector.showToast(
                    activity,
                    ProtectedStrings.decrypt("")
            );
        } else {
            current.input.setText(text);
            current.input.setSelection(0);
            WebInjector.showToast(
                    activity,
                    ProtectedStrings.decrypt("") + nameOf(current.getActivity(), uri)
                            + "" + ScriptStore.sizeText(text.length())
            );
        }
        return true;
    }

    // Reads the picked file as UTF-8 text; null when it cannot be read or exceeds 2 MiB.
    private static String readTextUri(Context context, Uri uri) {
        if (context == null) return null;
        try (InputStream stream = context.getContentResolver().openInputStream(uri)) {
            if (stream == null) return null;
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] data = new byte[8192];
            int total = 0;
            int read;
            while ((read = stream.read(data)) != -1) {
                total += read;
                if (total > ScriptStore.MAX_BYTES) return null;
                buffer.write(data, 0, read);
            }
            String text = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            if (text.startsWith("\uFEFF")) {
                text = text.substring(1);
            }
            return text;
        } catch (Exception e) {
            return null;
        }
    }

    // Looks up the display name of the picked file, falling back to a default label.
    private static String nameOf(Context context, Uri uri) {
        if (context == null) return ProtectedStrings.decrypt("");
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ProtectedStrings.decrypt("")}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(ProtectedStrings.decrypt(""));
                if (column >= 0) {
                    String name = cursor.getString(column);
                    if (name != null && !name.isEmpty()) return name;
                }
            }
        } catch (Exception e) {
            // fall back to the default label
        }
        return ProtectedStrings.decrypt("");
    }

    public Activity getActivity() {
        return activityRef.get();
    }

    public boolean submit(boolean run) {
        String script = input.getText().toString();
        boolean enabled = enabledSwitch.isChecked();
        if (run && script.trim().isEmpty()) {
            WebInjector.showToast(
                    getActivity(),
                    ProtectedStrings.decrypt("")
            );
            return false;
        }
        if (run) callback.onRun(script, enabled);
        else callback.onSave(script, enabled);
        return true;
    }

    public void updateStatus() {
        int size = input.getText().length();
        StringBuilder text = new StringBuilder(size == 0
                ? "" : enabledSwitch.isChecked()
                ? ""
                : "");
        text.append("").append(ScriptStore.sizeText(size));
        statusView.setText(text.toString());
    }
}
