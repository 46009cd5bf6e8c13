package com.ElneZa.MemberSuite.utility;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds up scroll distance only in the direction that would flip visibility. onHide or onShow fires
 * once the total passes 20 px. The test runs before the current dy is added, so the flip happens
 * on the callback after the one that crossed the threshold.
 */
public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {

    private static final int HIDE_THRESHOLD = 20;
    private int scrolledDistance = 0;
    private boolean controlsVisible = true;
    private int scrolledDistanceTop = 0;
    private boolean controlsVisibleTop = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Get the RecyclerView LayoutManager
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // Check if we're at the top of the list
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();

            // If the first visible item is at position 0 and we've scrolled up more than 20 pixels
            if (firstCompletelyVisibleItemPosition <= 0 && scrolledDistanceTop < -20 && !controlsVisibleTop) {
                controlsVisibleTop = true;
                onTopScrolled();  // Callback for top scroll
                scrolledDistanceTop = 0;  // Reset the scroll distance
                return;  // Exit early since we are handling top scroll
            }
        }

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

        // If not already at the top, update the top scroll distance
        if (!controlsVisibleTop && dy < 0) {
            scrolledDistanceTop += dy;
        }

        // Load more data if scrolled to the bottom
        if (!recyclerView.canScrollVertically(1)) {
            loadMore();
        }
    }

    // Callback when the RecyclerView is scrolled to the top
    public void onTopScrolled() {
        // Default behavior, can be overridden in subclasses
    }

    // Abstract callback to hide the controls
    public abstract void onHide();

    // Abstract callback to show the controls
    public abstract void onShow();

    public void loadMore() {
    }
}
