/*
 * Raw Comparator for TimelineItem objects that orders them by start time, latest first.
 */
package com.arcsoft.closeli.data;

import java.util.Comparator;

public class RecordStartComparator implements Comparator {
    @Override
    public int compare(Object obj, Object obj2) {
        return compareStartTime((TimelineItem) obj, (TimelineItem) obj2);
    }

    public int compareStartTime(TimelineItem timelineItem, TimelineItem timelineItem2) {
        // Start times are unboxed Longs, so an item with a null start throws NullPointerException.
        return timelineItem.getStartTime().longValue() == timelineItem2.getStartTime().longValue() ? 0 : timelineItem.getStartTime().longValue() > timelineItem2.getStartTime().longValue() ? -1 : 1;
    }
}
