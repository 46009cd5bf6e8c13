/*
 * Draws vertical divider lines over a RecyclerView, each running from top to bottom of the drawing
 * area and placed against the right edge of one of the first attached children. At most three
 * dividers are drawn, and the last attached child gets none when fewer than four are attached. The
 * drawing area is the padded area, with clipping, only when the parent clips to its padding.
 */
package com.ElneZa.MemberSuite.utility;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Supplies the divider's look, and its intrinsic width sets the divider's thickness; mBounds
     * below is a reused scratch rect filled on each draw.
     */
    private Drawable mDivider;
    private final Rect mBounds = new Rect();

    public GridDividerDecoration(Drawable divider) {
        mDivider = divider;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Saved so that the clipRect below is undone by restore and does not affect drawing that
        // happens after this decoration.
        c.save();
        final int left;
        final int right;
        final int top;
        final int bottom;
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            c.clipRect(left, top, right, bottom);
        } else {
            left = 0;
            right = parent.getWidth();
            top = 0;
            bottom = parent.getHeight();
        }

        // Draw dividers only after the first columns of the first row (at most 3)
        int childCount = parent.getChildCount();
        // Maps the attached child count to a divider count, which is one less than the count and
        // capped at three: 1 child gives 0 dividers, 2 gives 1, 3 gives 2, 5 gives 3, and 0 stays
        // 0.
        if (childCount==1){
            childCount = 0;
        }else if(childCount==2){
            childCount = 1;
        }else if(childCount==3){
            childCount = 2;
        }else if(childCount>3){
            childCount = 3;
        }
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, mBounds);
            // Adds the child's horizontal translation so the divider follows the item while it is
            // being animated; the divider's right edge sits on the item's decorated right edge.
            final int mRight = mBounds.right + Math.round(child.getTranslationX());
            final int mLeft = mRight - mDivider.getIntrinsicWidth();
            mDivider.setBounds(mLeft, top, mRight, bottom);
            mDivider.draw(c);
        }

        c.restore();
    }
}
