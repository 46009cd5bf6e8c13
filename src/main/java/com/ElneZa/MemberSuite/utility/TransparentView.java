/*
 * A full-size overlay that dims the whole view and, when enabled, clears a rounded square window
 * in that dim layer. init sizes the window from CommonFunctions screen measures, 100dp narrower
 * than the screen and 75dp below centre. onLayout rebuilds the dim area and window from the
 * laid-out bounds with no vertical offset. Two flags choose in draw between nothing, a plain dim,
 * or dim plus window.
 */
package com.ElneZa.MemberSuite.utility;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ElneZa.MemberSuite.R;

public class TransparentView extends View {

	Paint semitransparentPaint;
	Paint clearPaint;
	RectF rect;
	RectF[] dark;
	RectF fullRect;
	boolean showRect=true;
	boolean drawRect=true;

	int radius = 0;

	public TransparentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TransparentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TransparentView(Context context) {
		super(context);
		init();
	}

	private void init() {
		// The context is cast to Activity, so creating this view from any other context throws
		// ClassCastException.
		int screenWidth = CommonFunctions.getScreenWidth((Activity)getContext());
		int screenHeight = CommonFunctions.getScreenHeight((Activity)getContext());
		int rectWidth = screenWidth - CommonFunctions.convertDpToPixel(100f,getContext());
		// Integer division: a 1080 width with a 780 window gives left 150, right 930.
		float rectLeft = (screenWidth - rectWidth)/2;
		float rectRight = rectLeft + rectWidth;
		float rectTop = ((screenHeight - rectWidth)/2) + CommonFunctions.convertDpToPixel(75f, getContext()) ;
		float rectBottom = rectTop + rectWidth;
		rect = new RectF(rectLeft, rectTop, rectRight, rectBottom);
		dark = new RectF[] { new RectF(0, 0, screenWidth, rectTop),
				new RectF(0, rectTop, rectLeft, rectBottom),
				new RectF(rectRight, rectTop, screenWidth, rectBottom),
				new RectF(0, rectBottom, screenWidth, screenHeight) };
		fullRect = new RectF(0, 0, screenHeight, screenHeight);
		semitransparentPaint = new Paint();
		semitransparentPaint.setColor(getContext().getResources().getColor(R.color.quiz_camera_bg));
		// The corner radius is 20dp, converted with the system resources, not the view's own.
		radius = (int) CommonFunctions.dp2px(Resources.getSystem(), 20f);
		clearPaint = new Paint();
		clearPaint.setColor(getResources().getColor(android.R.color.transparent));
		// CLEAR sets the pixels under the shape to transparent, which is what cuts the window out
		// of the dim fill.
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	@Override
	public void draw(Canvas canvas) {
		// The superclass draws first so the overlay lands on top of it.
		super.draw(canvas);
		if(drawRect){
			if(showRect){
				// dim the whole view, then clear a rounded window in it
				canvas.drawRect(fullRect, semitransparentPaint);
				canvas.drawRoundRect(rect, radius, radius, clearPaint);
			}else{
				canvas.drawRect(fullRect, semitransparentPaint);
			}
		}
	}
	
	/**
	 * Neither setter invalidates, so a flag change shows only on the next redraw.
	 */
	public void showHideRect(boolean value){
		this.showRect=value;
	}
	
	public void drawRect(boolean value){
		this.drawRect=value;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			fullRect = new RectF(left, top, right, bottom);
			float fullWidth = fullRect.width();
			float fullHeight = fullRect.height();
			float rectWidth = fullWidth - CommonFunctions.convertDpToPixel(100f,getContext());
			// The window is a square of side rectWidth, centred horizontally and vertically.
			float rectLeft = (fullWidth - rectWidth) / 2f;
			float rectRight = rectLeft + rectWidth;
			float rectTop = (fullHeight - rectWidth) / 2f + CommonFunctions.convertDpToPixel(0f, getContext());
			float rectBottom = rectTop + rectWidth;
			rect = new RectF(rectLeft, rectTop, rectRight, rectBottom);
			// Forces a redraw so draw uses the new rectangles.
			invalidate();
		}
	}
}
