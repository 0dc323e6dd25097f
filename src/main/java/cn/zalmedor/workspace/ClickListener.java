package cn.zalmedor.workspace;

import android.view.View;

public final class ClickListener implements View.OnClickListener
{
    public final int kind;

    public final SlotActivity activity;

    public ClickListener(SlotActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        switch (kind) {
            case 0:
                SlotActivity.openAccountScript(activity);
                break;
            case 1:
                SlotActivity outer = this.activity;
                int orientation = outer.getResources().getConfiguration().orientation;
                
                // If landscape, go portrait; else go landscape
                int targetOrientation = (orientation == 2) ? 1 : 0; 
                
                outer.setRequestedOrientation(targetOrientation);
                break;
            case 2:
                activity.reloadAccount();
                break;
            case 3:
                activity.exitSlot();
                break;
            default:
                activity.releaseSlot();
                break;
        }
    }
}
