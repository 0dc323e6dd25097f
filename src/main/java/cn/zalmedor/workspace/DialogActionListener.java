package cn.zalmedor.workspace;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

import java.util.UUID;

/**
 * 多个对话框按钮共用的操作监听器：
 * {@link #ACTION_CDK_CONFIRM}——CDK 被确认，
 * {@link #ACTION_ACCOUNT_DIALOG}——交由 {@link MainActivity#onAccountDialogClick} 处理，
 * 其他值——WebChromeClient JS prompt 被提交。
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {
    static final int ACTION_CDK_CONFIRM = 0;
    static final int ACTION_ACCOUNT_DIALOG = 1;

    public final int action;
    public final Object target; // SlotPanel for CDK, MainActivity for account, JsPromptResult for prompt
    public final Object input;

    public DialogActionListener(Object target, Object input, int action) {
        this.action = action;
        this.target = target;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case ACTION_CDK_CONFIRM: {
                SlotPanel holder = (SlotPanel) target;
                String input = MainActivity.normalizeCdk(((EditText) this.input).getText().toString());
                WorkbenchActivity act = holder.activity;
                if (input == null) {
                    WebInjector.showToast(act, ProtectedStrings.decrypt(""));
                    return;
                }
                Account[] accs = act.accountStore
                        .loadAccounts();
                accs[holder.slotIndex] = new Account(
                        UUID.randomUUID().toString(), (holder.slotIndex + 1) + "", "", input,
                        holder.slotIndex);
                act.accountStore.saveAllAccounts(accs);
                holder.startSlot(false);
                break;
            }
            case ACTION_ACCOUNT_DIALOG:
                MainActivity.onAccountDialogClick((MainActivity) target, (Account) input, dialog, which);
                break;
            default: {
                String result = ((EditText) input).getText().toString();
                ((JsPromptResult) target).confirm(result);
                break;
            }
        }
    }
}
