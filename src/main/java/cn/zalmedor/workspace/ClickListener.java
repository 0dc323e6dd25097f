package cn.zalmedor.workspace;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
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
                int orientation = activity.getResources().getConfiguration().orientation;
                
                // If landscape, go portrait; else go landscape
                int targetOrientation = (orientation == Configuration.ORIENTATION_LANDSCAPE)
                        ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE; 
                
                activity.setRequestedOrientation(targetOrientation);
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
