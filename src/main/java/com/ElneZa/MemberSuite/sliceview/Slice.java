package com.ElneZa.MemberSuite.sliceview;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Gives a view a card background: a fill colour (white by default) with rounded corners, where
 * each corner can be made square (showLeftTopRect(true) ...), and a shadow (elevation) that the
 * top or bottom edge can drop.
 */
public class Slice {
    private final View view;
    private final GradientDrawable drawable = new GradientDrawable();
    private final float density;
    private float radius = 0;
    private boolean leftTopRect, rightTopRect, rightBottomRect, leftBottomRect;
    private boolean topShadow = true, bottomShadow = true;
    private float elevation = 0;

    public Slice(View view) {
        this(view, Color.WHITE);
    }

    public Slice(View view, int color) {
        this.view = view;
        this.density = view.getResources().getDisplayMetrics().density;
        drawable.setColor(color);
        apply();
    }

    public void setRadius(float radiusDp) {
        radius = radiusDp * density;
        apply();
    }

    public void setElevation(float elevationDp) {
        elevation = elevationDp * density;
        apply();
    }

    public void showLeftTopRect(boolean show) {
        leftTopRect = show;
        apply();
    }

    public void showRightTopRect(boolean show) {
        rightTopRect = show;
        apply();
    }

    public void showRightBottomRect(boolean show) {
        rightBottomRect = show;
        apply();
    }

    public void showLeftBottomRect(boolean show) {
        leftBottomRect = show;
        apply();
    }

    public void showTopEdgeShadow(boolean show) {
        topShadow = show;
        apply();
    }

    public void showBottomEdgeShadow(boolean show) {
        bottomShadow = show;
        apply();
    }

    private void apply() {
        float lt = leftTopRect ? 0 : radius, rt = rightTopRect ? 0 : radius;
        float rb = rightBottomRect ? 0 : radius, lb = leftBottomRect ? 0 : radius;
        drawable.setCornerRadii(new float[]{lt, lt, rt, rt, rb, rb, lb, lb});
        ViewCompat.setBackground(view, drawable);
        ViewCompat.setElevation(view, topShadow || bottomShadow ? elevation : 0);
    }
}
