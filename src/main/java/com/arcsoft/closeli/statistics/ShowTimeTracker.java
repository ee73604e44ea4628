package com.arcsoft.closeli.statistics;

import com.arcsoft.closeli.IPCamApplication;

import java.util.EnumMap;
import java.util.Map;

/** Measures how long the user waits for a thumbnail or a first video frame. */
public class ShowTimeTracker {
    private static final Map<ShowTimeType, Long> startTimes = new EnumMap<ShowTimeType, Long>(ShowTimeType.class);

    public static void start(ShowTimeType type) {
        start(type, true);
    }

    /** With restart false, a wait already being measured keeps its start time. */
    public static synchronized void start(ShowTimeType type, boolean restart) {
        if (restart || !startTimes.containsKey(type)) {
            startTimes.put(type, System.currentTimeMillis());
        }
    }

    public static void record(ShowTimeType type, boolean clear) {
        record(type, null, clear);
    }

    /** Sends the time since start; with clear set the wait is over and is not sent again. */
    public static void record(ShowTimeType type, Map<String, String> params, boolean clear) {
        Long start;
        synchronized (ShowTimeTracker.class) {
            start = clear ? startTimes.remove(type) : startTimes.get(type);
        }
        if (start != null) {
            IPCamApplication.getTracker().trackEvent("ShowTime_" + type.name(),
                    System.currentTimeMillis() - start, params);
        }
    }
}
