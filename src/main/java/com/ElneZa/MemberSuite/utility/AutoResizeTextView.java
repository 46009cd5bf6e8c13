package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * A text that shrinks (down to 8sp) until it fits its lines (the dashboard tiles' titles).
 */
public class AutoResizeTextView extends TextViewPlus {
    private static final float MIN_SIZE_SP = 8;

    public AutoResizeTextView(Context context) {
        super(context);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        float scaled = getResources().getDisplayMetrics().scaledDensity;
        int maxLines = getMaxLines() > 0 && getMaxLines() < Integer.MAX_VALUE ? getMaxLines() : 2;
        while (getLayout() != null && getLayout().getLineCount() > maxLines && getTextSize() / scaled > MIN_SIZE_SP) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() - scaled);
            measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.AT_MOST));
            super.onLayout(changed, left, top, right, bottom);
        }
    }
}
