/*
 * Reserves a gap above every list row except the first and paints a bar of the set colour into it.
 * getItemOffsets and onDraw both skip adapter position 0 and both read dividerHeight, so the gaps
 * and bars stay in step; the setters return this for chaining.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A horizontal divider of the given colour and height between the rows of a vertical list.
 */
public class LineDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int dividerHeight = 1;

    public LineDecoration setColor(int color) {
        paint.setColor(color);
        return this;
    }

    public LineDecoration setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 gets no gap, and neither does RecyclerView.NO_POSITION (-1), which is
        // returned for a view no longer in the adapter.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = dividerHeight;
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) > 0) {
                // The bar ends at the child's top edge and starts dividerHeight above it, so a
                // child at top 101 with height 1 gets a bar from 100 to 101.
                int bottom = child.getTop();
                canvas.drawRect(left, bottom - dividerHeight, right, bottom, paint);
            }
        }
    }
}
