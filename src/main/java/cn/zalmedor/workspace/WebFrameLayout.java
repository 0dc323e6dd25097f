package cn.zalmedor.workspace;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

public final class WebFrameLayout extends FrameLayout {
    public WebFrameLayout(Context context) {
        super(context);
    }

    // Keeps web view children no wider than the height minus one pixel.
    @Override
    public final void onMeasure(int widthSpec, int heightSpec) {
        int width = View.MeasureSpec.getSize(widthSpec);
        int height = View.MeasureSpec.getSize(heightSpec);
        if (width > 0 && height > 0) {
            for (int index = 0; index < getChildCount(); index++) {
                View child = getChildAt(index);
                if (child instanceof WebView) {
                    LayoutParams params = (LayoutParams) child.getLayoutParams();
                    params.width = Math.min(width, Math.max(1, height - 1));
                    params.height = height;
                }
            }
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
