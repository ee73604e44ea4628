/*
 * Adapts a native SD-card timeline event to EventInfo. It passes the type string up for parsing
 * and reads every other value from the wrapped record on each call.
 */
package com.v2.clsdk.model;

import com.arcsoft.fullrelayjni.TimelineDef;

public class SDCardEventInfo extends EventInfo {
    private TimelineDef.EventInfo eventInfo ;
    
    public SDCardEventInfo(TimelineDef.EventInfo info, long channelId, String downloadServer) {
        // A null info throws here, when its type is read.
        super(info.szType, downloadServer, channelId);
        eventInfo = info;
    }

    public String getEventId() {
        return eventInfo.szEventId;
    }
    
    public String getC_Key() {
        return eventInfo.szCKey;
    }
    
    public String getName() {
        return eventInfo.szName;
    }

    public String getTag() {
        return eventInfo.szTag;
    }

    public long getStartTime() {
        return eventInfo.llStartTime;
    }
    
    public long getEndTime() {
        return eventInfo.llEndTime;
    }
    
    public int getThumbnailCount() {
        // With no thumbnail array the count is 1; an empty array gives 0.
        return (eventInfo.thumbnailInfo != null) ? eventInfo.thumbnailInfo.length : 1;
    }
    
    public int getStatus() {
        return eventInfo.lStatus;
    }
}
