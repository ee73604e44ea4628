package com.arcsoft.closeli.utils;

import android.os.SystemClock;

import java.util.Arrays;

/**
 * Fires its callback when trigger() is called a given number of times within a time window (e.g.
 * ten taps within five seconds); the count then starts again.
 */
public class RepeatingTask {
    private final int count;
    private final long windowMillis;
    private final TaskCallback callback;
    private final long[] times;
    private int next;

    public RepeatingTask(int count, long windowMillis, TaskCallback callback) {
        this.count = Math.max(1, count);
        this.windowMillis = windowMillis;
        this.callback = callback;
        this.times = new long[this.count];
    }

    public void trigger() {
        long now = SystemClock.elapsedRealtime();
        times[next % count] = now;
        next++;
        long oldest = times[next % count];
        if (next >= count && now - oldest <= windowMillis) {
            next = 0;
            Arrays.fill(times, 0L);
            if (callback != null) {
                callback.onTriggered();
            }
        }
    }
}
