package com.ElneZa.MemberSuite.supertooltips;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A tooltip on screen: its content in a rounded box below the view it points at. A tap on it
 * tells the listener; remove() takes it away.
 */
public class ToolTipView extends LinearLayout implements View.OnClickListener {

    public interface OnToolTipViewClickedListener {
        void onToolTipViewClicked(ToolTipView toolTipView);
    }

    private OnToolTipViewClickedListener listener;

    public ToolTipView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setOnClickListener(this);
    }

    void setToolTip(ToolTip toolTip) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(toolTip.color);
        background.setCornerRadius(8 * getResources().getDisplayMetrics().density);
        setBackground(background);
        if (toolTip.contentView != null) {
            if (toolTip.contentView.getParent() instanceof ViewGroup)
                ((ViewGroup) toolTip.contentView.getParent()).removeView(toolTip.contentView);
            addView(toolTip.contentView);
        }
        if (toolTip.animationType != ToolTip.AnimationType.NONE) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(200).start();
        }
    }

    public void setOnToolTipViewClickedListener(OnToolTipViewClickedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) listener.onToolTipViewClicked(this);
    }

    public void remove() {
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
    }
}
