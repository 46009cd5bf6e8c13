package com.ElneZa.MemberSuite.supertooltips;

import android.graphics.Color;
import android.view.View;

/**
 * What a tooltip shows: its content view, background colour and how it appears.
 */
public class ToolTip {
    public enum AnimationType {FROM_MASTER_VIEW, FROM_TOP, NONE}

    View contentView;
    int color = Color.WHITE;
    AnimationType animationType = AnimationType.FROM_MASTER_VIEW;

    public ToolTip withContentView(View view) {
        contentView = view;
        return this;
    }

    public ToolTip withColor(int color) {
        this.color = color;
        return this;
    }

    public ToolTip withAnimationType(AnimationType type) {
        animationType = type;
        return this;
    }
}
