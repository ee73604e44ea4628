/*
 * Orders TimelineItems by descending start time as a raw Comparator, casting both arguments.
 */
package com.arcsoft.closeli.data;

import java.util.Comparator;

class StartTimeDescComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareStart((TimelineItem) o1, (TimelineItem) o2);
    }

    public int compareStart(TimelineItem b1, TimelineItem b2) {
        // Same test as the ascending version with the signs swapped; 100 against 200 gives 1, so
        // later items come first.
        return b1.getStartTime().longValue() == b2.getStartTime().longValue()
                ? 0 : b1.getStartTime() > b2.getStartTime()
                ? -1 : 1;
    }
}
