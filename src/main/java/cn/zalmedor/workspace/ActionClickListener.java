package cn.zalmedor.workspace;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public final class ActionClickListener implements View.OnClickListener {
	public final int action;
	public final Object target;

	public ActionClickListener(Object target, int action) {
		this.action = action;
		this.target = target;
	}

	@Override
	public final void onClick(View view) {
		switch (this.action) {
			case 0:
				SlotActivity.CdkBridge.runFailClick((SlotActivity.CdkBridge) target, view);
				break;
			case 1:
				WorkbenchActivity activity = (WorkbenchActivity) target;
				LinearLayout layout = new LinearLayout(activity);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.setPadding(activity.dp(18), activity.dp(18), activity.dp(18), activity.dp(14));
				layout.setBackground(activity.roundedBackground(-394505, 22));
				TextView title = new TextView(activity);
				title.setText(ProtectedStrings.decrypt(""));
				title.setTextSize(18.0F);
				title.setTextColor(-14667708);
				title.setTypeface(null, Typeface.BOLD);
				title.setPadding(activity.dp(4), 0, 0, activity.dp(12));
				layout.addView(title);
				ScrollView scrollView = new ScrollView(activity);
				scrollView.setBackground(activity.roundedBackground(-394505, 22));
				scrollView.setClipToOutline(true);
				scrollView.setFillViewport(true);
				scrollView.addView(layout);
				AlertDialog dialog = new AlertDialog.Builder(activity).setView(scrollView).create();
				String[] labels = {ProtectedStrings.decrypt(""), ProtectedStrings.decrypt(""), ProtectedStrings.decrypt(""), ProtectedStrings.decrypt(""), ProtectedStrings.decrypt(""), ProtectedStrings.decrypt(""), ProtectedStrings.decrypt(""), ProtectedStrings.decrypt(""), ProtectedStrings.decrypt(""), ProtectedStrings.decrypt(""), ProtectedStrings.decrypt(""), ProtectedStrings.decrypt(""), ProtectedStrings.decrypt("")};
				for (int i = 0; i < 13; i++) {
					Button button = activity.createButton(labels[i], new WorkbenchDialogTask(activity, dialog, i));
					// The last entry is styled as a warning action.
					if (i == 12) {
						button.setTextColor(-1553600);
						button.setBackground(activity.roundedBackground(-266774, 10));
					}
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, activity.dp(42));
					params.topMargin = activity.dp(5);
					layout.addView(button, params);
				}
				dialog.show();
				if (dialog.getWindow() != null) {
					dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
					dialog.getWindow().setLayout(Math.min(activity.getResources().getDisplayMetrics().widthPixels - activity.dp(40), activity.dp(320)), Math.min(activity.dp(430), activity.getResources().getDisplayMetrics().heightPixels - activity.dp(80)));
				}
				break;
			case 2:
				((GameWebView) target).clearDialog();
				break;
			case 3:
				((AlertDialog) target).dismiss();
				break;
			default:
				((WorkbenchActivity) target).handleClick();
		}
	}
}
