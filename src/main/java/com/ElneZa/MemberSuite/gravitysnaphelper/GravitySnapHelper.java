package com.ElneZa.MemberSuite.gravitysnaphelper;

import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snap helper that settles a scrolled list with an item at the start, the centre or the end of the
 * list, as its gravity says. The centre is LinearSnapHelper's own rule; start and end align the
 * item's edge with the list's edge, or with its padding when snapToPadding is on.
 */
public class GravitySnapHelper extends LinearSnapHelper {

    private int gravity;
    private boolean snapToPadding;
    private RecyclerView recyclerView;

    public GravitySnapHelper(int gravity) {
        this.gravity = gravity;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        this.recyclerView = recyclerView;
        super.attachToRecyclerView(recyclerView);
    }

    public void setSnapToPadding(boolean snapToPadding) {
        this.snapToPadding = snapToPadding;
    }

    /** Changes the gravity and snaps the list to it at once, smoothly or not. */
    public void setGravity(int newGravity, boolean smoothScroll) {
        if (gravity == newGravity)
            return;
        gravity = newGravity;
        if (recyclerView == null || recyclerView.getLayoutManager() == null)
            return;
        View view = findSnapView(recyclerView.getLayoutManager());
        if (view == null)
            return;
        int[] distance = calculateDistanceToFinalSnap(recyclerView.getLayoutManager(), view);
        if (distance == null)
            return;
        if (smoothScroll)
            recyclerView.smoothScrollBy(distance[0], distance[1]);
        else
            recyclerView.scrollBy(distance[0], distance[1]);
    }

    private boolean isCenter() {
        return gravity == Gravity.CENTER || gravity == Gravity.CENTER_HORIZONTAL || gravity == Gravity.CENTER_VERTICAL;
    }

    private boolean isStart() {
        return gravity == Gravity.START || gravity == Gravity.LEFT || gravity == Gravity.TOP;
    }

    private OrientationHelper helper(RecyclerView.LayoutManager lm) {
        return lm.canScrollHorizontally() ? OrientationHelper.createHorizontalHelper(lm) : OrientationHelper.createVerticalHelper(lm);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager lm, @NonNull View targetView) {
        if (isCenter())
            return super.calculateDistanceToFinalSnap(lm, targetView);
        OrientationHelper h = helper(lm);
        int d;
        if (isStart())
            d = h.getDecoratedStart(targetView) - (snapToPadding ? h.getStartAfterPadding() : 0);
        else
            d = h.getDecoratedEnd(targetView) - (snapToPadding ? h.getEndAfterPadding() : h.getEnd());
        return lm.canScrollHorizontally() ? new int[]{d, 0} : new int[]{0, d};
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager lm) {
        if (isCenter())
            return super.findSnapView(lm);
        OrientationHelper h = helper(lm);
        View best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < lm.getChildCount(); i++) {
            View child = lm.getChildAt(i);
            int d = isStart() ? Math.abs(h.getDecoratedStart(child) - h.getStartAfterPadding())
                    : Math.abs(h.getDecoratedEnd(child) - h.getEndAfterPadding());
            if (d < bestDistance) {
                bestDistance = d;
                best = child;
            }
        }
        return best;
    }
}
