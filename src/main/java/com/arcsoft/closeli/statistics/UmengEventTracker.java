package com.arcsoft.closeli.statistics;

import com.arcsoft.closeli.IPCamApplication;

/** Page timing for the app's analytics: a page's time runs from its start to its end. */
public class UmengEventTracker {
    public static void trackPageStart(String page) {
        IPCamApplication.getTracker().startTimedEvent(page, true);
    }
}
