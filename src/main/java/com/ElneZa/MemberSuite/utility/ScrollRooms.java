/*
 * A horizontal scroll view that copies its scroll position to a second HorizontalScrollView set
 * through SetHS, keeping the two in step.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ScrollRooms extends HorizontalScrollView {

	public ScrollRooms(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollRooms(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollRooms(Context context) {
		super(context);
	}

	/**
	 * Null until SetHS is called; scrolling is then not copied anywhere.
	 */
	HorizontalScrollView hs;
	public void SetHS(HorizontalScrollView hs){
		this.hs = hs;
	}
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if(hs != null)
		this.hs.scrollTo(getScrollX(), getScrollY());
	}
}
