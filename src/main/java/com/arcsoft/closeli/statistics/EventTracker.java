/*
 * Keeps the start times of timed events by name and writes every event to the log through Logger.
 * Ending a timed event logs the milliseconds since its start. Session and activity callbacks log a
 * fixed event name, and the activity callbacks add the activity's simple class name.
 */
package com.arcsoft.closeli.statistics;

import android.content.Context;

import com.arcsoft.closeli.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Plain stand-in for the app's analytics service: events, timed events and activity visits are
 * written to the log; nothing is sent anywhere.
 */
public class EventTracker {
    private static final String TAG = "EventTracker";
    /**
     * Maps a name to its start time in milliseconds; an entry lives from startTimedEvent until
     * endTimedEvent removes it.
     */
    private final Map<String, Long> timedEvents = new HashMap<String, Long>();

    public void trackEvent(String name, Object... params) {
        // deepToString prints nested arrays, such as Analytics' info varargs, with their contents;
        // with no params nothing follows the name.
        Logger.info(TAG, "event " + name + (params.length == 0 ? "" : " " + Arrays.deepToString(params)));
    }

    public synchronized void startTimedEvent(String name, boolean timed) {
        // Starting a name that is already running overwrites its start time.
        timedEvents.put(name, System.currentTimeMillis());
    }

    public synchronized void endTimedEvent(String name) {
        // Ending a name that was never started, or ending it twice, logs nothing, because remove
        // then returns null.
        Long start = timedEvents.remove(name);
        if (start != null) {
            trackEvent(name, System.currentTimeMillis() - start);
        }
    }

    public synchronized void pauseDuration(String name) {
        // Pausing logs the time so far and drops the start, and resuming starts a fresh count, so
        // each stretch between pause and resume is logged as its own event.
        endTimedEvent(name);
    }

    public void resumeDuration(String name) {
        startTimedEvent(name, true);
    }

    public void startSession(Context context) {
        trackEvent("session_start");
    }

    public void endSession(Context context) {
        trackEvent("session_end");
    }

    public void onActivityStarted(Context activity) {
        trackEvent("start", activity.getClass().getSimpleName());
    }

    public void onActivityStopped(Context activity) {
        trackEvent("stop", activity.getClass().getSimpleName());
    }

    public void onActivityResumed(Context activity) {
        trackEvent("resume", activity.getClass().getSimpleName());
    }

    public void onActivityPaused(Context activity) {
        trackEvent("pause", activity.getClass().getSimpleName());
    }
}
