package com.arcsoft.coreapi.sdk;

/**
 * Timeline data types of the cloud API: one page of events or sections of a device, as the app
 * keeps them.
 */
public class LecamCloudDef {

    /** A recorded event: type code, ids, times, status (3 = no data, 4 = has event thumbnail). */
    public static class EventInfo {
        public String szType;
        public String szEventId;
        public String szCKey;
        public String szName;
        public String szTag;
        public String szDownloadServer;
        public String szPersonId;
        public long llStartTime;
        public long llEndTime;
        public int lStatus;
        public CoreCloudDef.ThumbnailInfo[] thumbnailInfo;
    }

    /** A recorded section: id, key and times. */
    public static class SectionInfo {
        public String szSectionId;
        public String szCKey;
        public long llStartTime;
        public long llEndTime;
    }

    /** One page of a timeline reply; only one of the two arrays is set. */
    public static class OutTimeLineParam {
        public String szDeviveID;
        public String szDownloadServer;
        public long llStartTime;
        public long llEndTime;
        public long llPageSize;
        public boolean bHasMore;
        public EventInfo[] eventInfo;
        public SectionInfo[] sectionInfo;
    }
}
