package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ElneZa.MemberSuite.R;

/**
 * Slide-to-confirm button: a knob is dragged from the left edge; released past 85% of the width it
 * stays at the end and the OnActiveListener is called, otherwise it springs back. Touch can be
 * locked while the form is not valid.
 */
public class SwipeButton extends RelativeLayout {

    private static final float ACTIVE_FRACTION = 0.85f;
    private TextViewPlus mText;
    private ImageView mKnob;
    private GradientDrawable mBackground;
    private OnActiveListener mOnActiveListener;
    private boolean mTouchEnabled = true;
    private boolean mActive = false;
    private float mDownX;

    public SwipeButton(Context context) {
        super(context);
        init(context);
    }

    public SwipeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        mBackground = new GradientDrawable();
        mBackground.setCornerRadius(size / 2f);
        mBackground.setColor(Color.GRAY);
        setBackground(mBackground);
        setMinimumHeight(size);

        mText = new TextViewPlus(context);
        mText.setTextColor(Color.WHITE);
        mText.setGravity(Gravity.CENTER);
        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, size);
        textParams.addRule(CENTER_IN_PARENT);
        addView(mText, textParams);

        mKnob = new ImageView(context);
        mKnob.setImageResource(R.drawable.ic_arrow_forward);
        mKnob.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        GradientDrawable knobBg = new GradientDrawable();
        knobBg.setShape(GradientDrawable.OVAL);
        knobBg.setColor(Color.WHITE);
        mKnob.setBackground(knobBg);
        LayoutParams knobParams = new LayoutParams(size, size);
        knobParams.addRule(ALIGN_PARENT_START);
        knobParams.addRule(CENTER_VERTICAL);
        addView(mKnob, knobParams);
    }

    public void setText(String text) {
        mText.setText(text);
    }

    public void changeBgColor(int color) {
        mBackground.setColor(color);
    }

    public void setOnActiveListener(OnActiveListener listener) {
        mOnActiveListener = listener;
    }

    public void enableTouch() {
        mTouchEnabled = true;
    }

    public void disableTouch() {
        mTouchEnabled = false;
    }

    /** Puts the knob back at the start at once, ready for another swipe. */
    public void setDisabledStateNotAnimated() {
        mActive = false;
        mKnob.setTranslationX(0);
        mText.setAlpha(1f);
    }

    private float maxTravel() {
        return Math.max(0, getWidth() - mKnob.getWidth());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mActive) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float x = Math.max(0, Math.min(maxTravel(), event.getX() - mDownX));
                mKnob.setTranslationX(x);
                mText.setAlpha(1f - x / Math.max(1f, maxTravel()));
                return true;
            case MotionEvent.ACTION_UP:
                if (getWidth() > 0 && mKnob.getTranslationX() + mKnob.getWidth() >= getWidth() * ACTIVE_FRACTION) {
                    mActive = true;
                    mKnob.setTranslationX(maxTravel());
                    mText.setAlpha(0f);
                    if (mOnActiveListener != null) {
                        mOnActiveListener.onActive();
                    }
                } else {
                    mKnob.animate().translationX(0).setDuration(200).start();
                    mText.setAlpha(1f);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                setDisabledStateNotAnimated();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
