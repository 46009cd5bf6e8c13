package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.R;

/**
 * A line between the rows of a list, indented by the given left and right padding (dp).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL = 0, VERTICAL = 1;

    private Drawable divider;
    private final int paddingLeft, paddingRight;
    private final int orientation;

    public DividerItemDecoration(Context context, int orientation) {
        this(context, null, 0, 0, orientation);
    }

    public DividerItemDecoration(Context context, float paddingLeftDp, float paddingRightDp) {
        this(context, null, paddingLeftDp, paddingRightDp, VERTICAL);
    }

    public DividerItemDecoration(Context context, Drawable divider, float paddingLeftDp, float paddingRightDp) {
        this(context, divider, paddingLeftDp, paddingRightDp, VERTICAL);
    }

    private DividerItemDecoration(Context context, Drawable divider, float paddingLeftDp, float paddingRightDp, int orientation) {
        this.divider = divider != null ? divider : new ColorDrawable(ContextCompat.getColor(context, R.color.divider_color));
        float density = context.getResources().getDisplayMetrics().density;
        this.paddingLeft = (int) (paddingLeftDp * density);
        this.paddingRight = (int) (paddingRightDp * density);
        this.orientation = orientation;
    }

    public void setDrawable(Drawable drawable) {
        if (drawable != null) divider = drawable;
    }

    private int size() {
        int s = orientation == VERTICAL ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
        return s > 0 ? s : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) return;
        if (orientation == VERTICAL) outRect.top = size();
        else outRect.left = size();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == VERTICAL) {
                int bottom = child.getTop();
                divider.setBounds(parent.getPaddingLeft() + paddingLeft, bottom - size(),
                        parent.getWidth() - parent.getPaddingRight() - paddingRight, bottom);
            } else {
                int right = child.getLeft();
                divider.setBounds(right - size(), parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }
}
