/*
 * Wraps a native SD-card timeline section: it reads the id and time range from the held record and
 * passes the server and channel to SectionInfo.
 */
package com.v2.clsdk.model;

import com.arcsoft.fullrelayjni.TimelineDef;

public class SDCardSectionInfo extends SectionInfo {
    private TimelineDef.SectionInfo sectionInfo;

    public SDCardSectionInfo(TimelineDef.SectionInfo sectionInfo, long channelId, String downloadServer) {
        super(downloadServer, channelId);
        this.sectionInfo = sectionInfo;
    }

    public String getSectionId() {
        return sectionInfo.szSectionId;
    }
    
    public long getStartTime() {
        return sectionInfo.llStartTime;
    }

    public long getEndTime() {
        return sectionInfo.llEndTime;
    }

    /**
     * Always null; these sections carry no key.
     */
    public String getC_Key() {
        return null;
    }
}
