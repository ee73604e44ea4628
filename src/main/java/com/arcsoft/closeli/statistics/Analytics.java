package com.arcsoft.closeli.statistics;

import com.arcsoft.closeli.IPCamApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks the steps of user actions: Step1 starts the clock of an action, each later step is
 * sent to the event tracker with the time since Step1.
 */
public class Analytics {
    private static final Map<String, Long> startTimes = new HashMap<String, Long>();

    public static void track(CameraAction action, SetupStep step, String... info) {
        track(null, action, step, info);
    }

    /** srcId keeps the steps of one camera apart from those of the others. */
    public static void track(String srcId, CameraAction action, SetupStep step, String... info) {
        String key = srcId == null ? action.name() : action.name() + "_" + srcId;
        long now = System.currentTimeMillis();
        long elapsed = 0;
        synchronized (startTimes) {
            if (step == SetupStep.Step1) {
                startTimes.put(key, now);
            } else {
                Long start = startTimes.get(key);
                if (start != null) {
                    elapsed = now - start;
                }
            }
        }
        IPCamApplication.getTracker().trackEvent(action.name() + "_" + step.name(), elapsed, info);
    }
}
