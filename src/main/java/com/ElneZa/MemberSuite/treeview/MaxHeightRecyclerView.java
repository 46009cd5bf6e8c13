/*
 * A RecyclerView that caps its own measured height. Every constructor computes the cap once from
 * the screen height, and onMeasure swaps the parent's height constraint for an AT_MOST spec of
 * that size.
 */
package com.ElneZa.MemberSuite.treeview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.utility.CommonFunctions;

public class MaxHeightRecyclerView extends RecyclerView {

    private int mMaxHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);
        initialize();
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    // Height is capped at twice the screen height
    private void initialize() {
        // getContext() must be an Activity or the cast throws ClassCastException; for example, a
        // 1920-pixel screen gives a cap of 3840.
        mMaxHeight = CommonFunctions.getScreenHeight((Activity)getContext()) * 2;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int mHeightSpec = heightSpec;

        // The parent's height spec is discarded whatever its mode, EXACTLY included, so with a
        // 3840 cap the list measures at most 3840 pixels; a cap of zero or less keeps the parent's
        // spec.
        if (mMaxHeight > 0) {
            mHeightSpec = View.MeasureSpec.makeMeasureSpec(mMaxHeight, View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, mHeightSpec);
    }
}
