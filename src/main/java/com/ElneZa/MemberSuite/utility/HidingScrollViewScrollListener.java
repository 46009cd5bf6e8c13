package com.ElneZa.MemberSuite.utility;

import androidx.core.widget.NestedScrollView;

/**
 * Same 20 px hide and show rule as HidingScrollListener, with dy derived from scroll positions.
 */
public abstract class HidingScrollViewScrollListener implements NestedScrollView.OnScrollChangeListener {

    private static final int HIDE_THRESHOLD = 20;
    private int scrolledDistance = 0;
    private boolean controlsVisible = true;
    private int scrolledDistanceTop = 0;
    private boolean controlsVisibleTop = true;

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Check if we are at the top of the NestedScrollView
        if (scrollY == 0 && !controlsVisibleTop) {
            // User scrolled to the top
            controlsVisibleTop = true;
            controlsVisible = true;
            onTopScrolled();  // Callback for top scroll
            scrolledDistanceTop = 0;  // Reset the scroll distance
            scrolledDistance = 0;
            return;  // Exit early since we are handling top scroll
        }

        // Calculate the vertical scroll change (dy)
        int dy = scrollY - oldScrollY;

        // Hide or show once the accumulated distance passes the threshold
        if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
            // User scrolled down, hide the controls
            onHide();
            controlsVisible = false;
            controlsVisibleTop = false;  // Allow top scroll callback to trigger again
            scrolledDistance = 0;
        } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
            // User scrolled up, show the controls
            onShow();
            controlsVisible = true;
            scrolledDistance = 0;
        }

        // Update scrolling distances
        if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
            scrolledDistance += dy;
        }
    }

    // Callback when the NestedScrollView is scrolled to the top
    public void onTopScrolled() {
        // Default behavior, can be overridden in subclasses
    }

    // Abstract callback to hide the controls
    public abstract void onHide();

    // Abstract callback to show the controls
    public abstract void onShow();
}
