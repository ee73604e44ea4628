/*
 * Receives pages of timeline events, the final status, and whether paging should continue.
 */
package com.v2.clsdk.timeline;

import com.v2.clsdk.model.TimelineEventInfo;

import java.util.List;

public interface TimelineEventListener {
    void onEventsLoaded(List<TimelineEventInfo> result);
    void onCompleted(boolean result);
    boolean shouldContinue();
}
