/*
 * Receives pages of timeline sections, the final outcome, and whether the next page should be
 * fetched.
 */
package com.v2.clsdk.timeline;

import com.v2.clsdk.model.TimelineSectionInfo;

import java.util.List;

public interface TimelineSectionListener {
    void onSectionsLoaded(List<TimelineSectionInfo> result);
    void onCompleted(boolean result);
    boolean shouldContinue();
}
