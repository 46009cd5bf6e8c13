package com.ElneZa.MemberSuite.supertooltips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The layer (over a screen) in which tooltips are shown, each below the view it points at.
 */
public class ToolTipRelativeLayout extends RelativeLayout {
    public ToolTipRelativeLayout(Context context) {
        super(context);
    }

    public ToolTipRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolTipView showToolTipForView(ToolTip toolTip, View view) {
        ToolTipView toolTipView = new ToolTipView(getContext());
        toolTipView.setToolTip(toolTip);
        int[] layerPos = new int[2], viewPos = new int[2];
        getLocationOnScreen(layerPos);
        if (view != null) view.getLocationOnScreen(viewPos);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = view == null ? 0 : Math.max(0, viewPos[1] - layerPos[1] + view.getHeight());
        int margin = (int) (8 * getResources().getDisplayMetrics().density);
        params.leftMargin = margin;
        params.rightMargin = margin;
        addView(toolTipView, params);
        return toolTipView;
    }
}
