package com.ElneZa.MemberSuite.gravitysnaphelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView with its own GravitySnapHelper attached (start gravity until the caller sets another).
 */
public class GravitySnapRecyclerView extends RecyclerView {

    private final GravitySnapHelper snapHelper = new GravitySnapHelper(Gravity.START);

    public GravitySnapRecyclerView(Context context) {
        this(context, null);
    }

    public GravitySnapRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        snapHelper.attachToRecyclerView(this);
    }

    public GravitySnapHelper getSnapHelper() {
        return snapHelper;
    }
}
