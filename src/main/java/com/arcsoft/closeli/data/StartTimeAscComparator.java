/*
 * Orders TimelineItems by ascending start time as a raw Comparator, casting both arguments.
 */
package com.arcsoft.closeli.data;

import java.util.Comparator;

public class StartTimeAscComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareStart((TimelineItem) o1, (TimelineItem) o2);
    }

    public int compareStart(TimelineItem b1, TimelineItem b2) {
        // Long values are unboxed for equality because == on Long objects compares references; 100
        // against 200 gives -1.
        return b1.getStartTime().longValue() == b2.getStartTime().longValue()
                ? 0 : b1.getStartTime() > b2.getStartTime()
                ? 1 : -1;
    }
}
