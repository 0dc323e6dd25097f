package cn.zalmedor.workspace;

import android.text.Editable;
import android.text.TextWatcher;

public final class ScriptTextWatcher implements TextWatcher {
public final ScriptDialog owner;

public ScriptTextWatcher(ScriptDialog owner) {
this.owner = owner;
}

@Override
public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
}

@Override
public final void onTextChanged(CharSequence s, int start, int before, int count) {
owner.updateStatus();
}

@Override
public final void afterTextChanged(Editable s) {
}
}
