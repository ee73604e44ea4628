/*
 * Raw Comparator for SDK EventInfo objects that orders them with the newest start first.
 */
package com.arcsoft.closeli.data;

import com.arcsoft.coreapi.sdk.LecamCloudDef;

import java.util.Comparator;

public class EventStartComparator implements Comparator {
    @Override
    public int compare(Object obj, Object obj2) {
        return compareStartTime((LecamCloudDef.EventInfo) obj, (LecamCloudDef.EventInfo) obj2);
    }

    public int compareStartTime(LecamCloudDef.EventInfo eventInfo, LecamCloudDef.EventInfo eventInfo2) {
        // A larger llStartTime sorts earlier: starts 2000 and 1000 compare to -1, so 2000 comes
        // first.
        return eventInfo.llStartTime == eventInfo2.llStartTime ? 0 : eventInfo.llStartTime > eventInfo2.llStartTime ? -1 : 1;
    }
}
