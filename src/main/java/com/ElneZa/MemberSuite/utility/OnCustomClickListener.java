package com.ElneZa.MemberSuite.utility;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores a second tap within a second (so a double tap opens a link or
 * sends a vote once); onCustomClick gets the taps that count.
 */
public abstract class OnCustomClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL = 1000;
    private long lastClickTime = 0;

    public abstract void onCustomClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) return;
        lastClickTime = now;
        onCustomClick(v);
    }
}
