/*
 * Timestamps are kept in a WeakHashMap keyed by view, so one listener can serve many views without
 * keeping them alive.
 */
package com.evrilix.collect.util;

import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/*
Click listener that ignores clicks on the same view coming sooner than the given interval.
 */
public abstract class DebouncedOnClickListener implements View.OnClickListener {

    private final long minimumInterval;

    private Map<View, Long> lastClickMap = new WeakHashMap<>();

    public DebouncedOnClickListener(long minimumIntervalMillis) {
        this.minimumInterval = minimumIntervalMillis;
    }

    public abstract void onDebouncedClick(View v);

    @Override
    public void onClick(View clickedView) {
        Long previousClick = lastClickMap.get(clickedView);
        long now = SystemClock.uptimeMillis();
        // Ignored clicks do not move the timestamp: with 1000 ms, clicks at 5000, 5600 and 6000
        // pass, drop and pass. uptimeMillis is not affected by changes to the wall clock.
        if (previousClick == null || now - previousClick >= minimumInterval) {
            lastClickMap.put(clickedView, now);
            onDebouncedClick(clickedView);
        }
    }
}
