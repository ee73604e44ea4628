/*
 * Receives timeline results: each SD card page, the end of a loaded range, and cloud lists, with
 * isEvent separating events from sections.
 */
package com.arcsoft.closeli.timeline;

import com.arcsoft.coreapi.sdk.LecamCloudDef;

import java.util.List;

public interface TimelineDataListener {
    void onSdCardResult(LecamCloudDef.OutTimeLineParam timelineParam, boolean isEvent);

    void onSectionRange(long startTime, long endTime, boolean isEvent);

    <T> void onTimelineList(List<T> list, boolean isEvent);
}
