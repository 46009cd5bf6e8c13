package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ElneZa.MemberSuite.R;

/**
 * A row of stars in the given colour: tapping star n sets the count to n (tapping the only
 * selected star clears it) and tells the listener the count before and after.
 */
public class CustomRatingBar extends LinearLayout {

    public interface OnRatingChangeListener {
        void onChange(CustomRatingBar ratingBar, int preCount, int currentCount);
    }

    private final int color;
    private int maxCount = 5;
    private int count = 0;
    private int space = 0;
    private OnRatingChangeListener listener;

    public CustomRatingBar(Context context, int color) {
        super(context);
        this.color = color;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        build();
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        if (count > maxCount) count = maxCount;
        build();
    }

    /** The width of each star's cell, in pixels. */
    public void setSpace(int space) {
        this.space = space;
        build();
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = Math.max(0, Math.min(count, maxCount));
        refresh();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    private void build() {
        removeAllViews();
        for (int i = 0; i < maxCount; i++) {
            final int value = i + 1;
            ImageView star = new ImageView(getContext());
            LayoutParams params = space > 0 ? new LayoutParams(space, space) : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            star.setLayoutParams(params);
            star.setContentDescription(String.valueOf(value));
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pre = count;
                    count = (pre == value && value == 1) ? 0 : value;
                    refresh();
                    if (listener != null) listener.onChange(CustomRatingBar.this, pre, count);
                }
            });
            addView(star);
        }
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            ImageView star = (ImageView) getChildAt(i);
            boolean on = i < count;
            star.setImageResource(on ? R.drawable.ic_star_selected : R.drawable.ic_star);
            if (on) star.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            else star.clearColorFilter();
            star.setSelected(on);
        }
    }
}
