package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that tells its ScrollListener when it reaches the top or the bottom and when it
 * scrolls down, so a screen can show or hide its bottom bar.
 */
public class CustomScrollview extends ScrollView {

    public interface ScrollListener {
        void onScrollTop();

        void onScrollBottom();

        void onScrollDown();
    }

    private ScrollListener listener;

    public CustomScrollview(Context context) {
        super(context);
    }

    public CustomScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(ScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener == null) {
            return;
        }
        if (t <= 0) {
            listener.onScrollTop();
        } else if (getChildCount() > 0 && t + getHeight() >= getChildAt(0).getBottom()) {
            listener.onScrollBottom();
        } else if (t > oldt) {
            listener.onScrollDown();
        }
    }
}
