package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * The bottom sheet behaviour that layouts name in app:layout_behavior, so that screens can cast
 * BottomSheetBehavior.from(view) to it.
 */
public class CustomBottomSheetBehaviour<V extends View> extends BottomSheetBehavior<V> {

    public CustomBottomSheetBehaviour() {
        super();
    }

    public CustomBottomSheetBehaviour(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
