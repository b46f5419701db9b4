/*
 * Separates the rows of a RecyclerView: getItemOffsets keeps an empty strip of the given height
 * under each row, and onDraw paints that same strip, so both must read the same height.
 */
package com.calvivik.m.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line of the given height and colour below each row, indented by the given left margin.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final int marginLeft;
    private final int height;
    private final Paint paint = new Paint();

    public DividerDecoration(Context context, int marginLeft, int height, int color) {
        this.marginLeft = marginLeft;
        this.height = height;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Only the children now laid out get a line, each spanning from the left padding plus
            // the margin to the right padding; for example width 1080, no padding and margin 48
            // give a line from x 48 to 1080.
            canvas.drawRect(parent.getPaddingLeft() + marginLeft, child.getBottom(),
                    parent.getWidth() - parent.getPaddingRight(), child.getBottom() + height, paint);
        }
    }
}
