/*
 * Checks GridLayoutView's column and row choice and its child placement by measuring and laying
 * out a grid of plain views at exact sizes.
 */
package cn.zalmedor.workspace;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WorkbenchGridTest {
    private static GridLayoutView grid(int children, int width, int height) {
        GridLayoutView grid = new GridLayoutView(RuntimeEnvironment.getApplication());
        for (int i = 0; i < children; i++) grid.addView(new View(grid.getContext()));
        // EXACTLY specs fix the grid at width by height, so the cells depend only on child count
        // and orientation.
        grid.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, width, height);
        return grid;
    }

    @Test
    public void slotPanelsGetColumnsByCountAndOrientation() {
        // Two children in portrait stack in a single column.
        assertEquals(1, grid(2, 600, 1000).columns);
        GridLayoutView portrait = grid(5, 600, 1000);
        assertEquals(2, portrait.columns);
        assertEquals(3, portrait.rows);
        GridLayoutView landscape = grid(5, 1200, 600);
        assertEquals(3, landscape.columns);
        assertEquals(2, landscape.rows);
        View last = landscape.getChildAt(4);
        // Five children in 1200x600 make a 3x2 grid of 400x300 cells. Index 4 lands in row 1,
        // column 1 (4/3 and 4%3), so left is 400, top is 300 and width is 400.
        assertEquals(400, last.getLeft());
        assertEquals(300, last.getTop());
        assertEquals(400, last.getWidth());
    }
}
