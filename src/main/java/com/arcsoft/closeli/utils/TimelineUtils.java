/*
 * Derives string keys for timeline events and sections, preferring szCKey and falling back to the
 * item's own id, and compares events by that key.
 */
package com.arcsoft.closeli.utils;

import android.text.TextUtils;

import com.arcsoft.closeli.Logger;
import com.arcsoft.coreapi.sdk.LecamCloudDef.EventInfo;
import com.arcsoft.coreapi.sdk.LecamCloudDef.SectionInfo;

public class TimelineUtils {
    private static final String TAG = "TimelineUtils";

    public static String getEventKey(EventInfo eventInfo) {
        String key = "";
        if (eventInfo != null) {
            Logger.info(TAG, String.format("get event key, key=[%s], id=[%s]", new Object[]{eventInfo.szCKey, eventInfo.szEventId}));
            // A non-empty szCKey wins; otherwise the event id is used. A null event yields an
            // empty string.
            key = !TextUtils.isEmpty(eventInfo.szCKey) ? eventInfo.szCKey : eventInfo.szEventId;
        } else {
            Logger.info(TAG, "get event key failed, event info is null");
        }
        return key;
    }

    public static String getSectionKey(SectionInfo sectionInfo) {
        String key = "";
        if (sectionInfo != null) {
            Logger.info(TAG, String.format("get  section key, key=[%s], id=[%s]", new Object[]{sectionInfo.szCKey, sectionInfo.szSectionId}));
            // Sections follow the same rule, falling back to the section id.
            key = !TextUtils.isEmpty(sectionInfo.szCKey) ? sectionInfo.szCKey : sectionInfo.szSectionId;
        } else {
            Logger.info(TAG, "get section key failed, section info is null");
        }
        return key;
    }

    public static boolean isSameEvent(EventInfo eventInfoOne, EventInfo eventInfoTwo) {
        // Two events count as the same when their keys are equal. Two null events both give an
        // empty key and so compare equal.
        return getEventKey(eventInfoOne).equals(getEventKey(eventInfoTwo));
    }
}
