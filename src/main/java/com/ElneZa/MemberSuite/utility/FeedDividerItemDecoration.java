/*
 * Draws the theme's listDivider over the bottom edge of every visible RecyclerView child, inset on
 * the left and right by paddings given in dp.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class FeedDividerItemDecoration extends RecyclerView.ItemDecoration {
	private static final int[] ATTRS = new int[] { android.R.attr.listDivider };
	private Drawable mDivider;
	private int leftAddition;
	private int rightAddition;

	/**
	 * Paddings are converted from dp to pixels by screen density and truncated, e.g. 16 at density
	 * 2.75 gives 44.
	 */
	public FeedDividerItemDecoration(Context context, float leftPadding, float rightPadding) {
		super();
		final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
		mDivider = styledAttributes.getDrawable(0);
		styledAttributes.recycle();
		leftAddition = (int) (context.getResources().getDisplayMetrics().density * leftPadding);
		rightAddition = (int) (context.getResources().getDisplayMetrics().density * rightPadding);
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int left = parent.getPaddingLeft() + leftAddition;
		int right = parent.getWidth() - parent.getPaddingRight() - rightAddition;

		int childCount = parent.getChildCount();
		// The last visible child also gets a divider.
		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);

			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

			int top = child.getBottom() + params.bottomMargin;
			// The extra 20 is in raw pixels, not dp, so the divider's thickness varies with screen
			// density.
			int bottom = top + mDivider.getIntrinsicHeight()+20;

			mDivider.setBounds(left, top, right, bottom);
			mDivider.draw(c);
		}
	}
}
