package cn.zalmedor.workspace;

import android.content.Context;
import android.view.ViewGroup;

public final class GridLayoutView extends ViewGroup {
    public int cellWidth;
    public int cellHeight;
    public int columns;
    public int rows;

    public GridLayoutView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int count = getChildCount();
        // 按横竖屏选择列数
        boolean landscape = width > height;
        columns = count <= 2 ? 1 : (landscape ? Math.min(3, count) : 2);
        rows = Math.max(1, (count + columns - 1) / columns);
        cellWidth = Math.max(1, width / columns);
        cellHeight = Math.max(1, height / rows);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(
                    MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY)
            );
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int totalWidth = columns * cellWidth;
        int totalHeight = rows * cellHeight;
        int paddingLeft = (getWidth() - totalWidth) / 2;
        int paddingTop = (getHeight() - totalHeight) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            int x = paddingLeft + (i % columns) * cellWidth;
            int y = paddingTop + (i / columns) * cellHeight;
            getChildAt(i).layout(x, y, x + cellWidth, y + cellHeight);
        }
    }
}
