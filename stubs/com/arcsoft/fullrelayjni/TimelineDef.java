package com.arcsoft.fullrelayjni;

/*
 * Stand-in for the data types of the maker's native relay SDK
 * (com.arcsoft.fullrelayjni.TimelineDef): the request and reply of a camera's SD-card timeline.
 * Plain data holders.
 */
public class TimelineDef {

    public static class InTimeLineParam {
        public String szDeviveID;
        public long ulChannelID;
        public long llStartTime;
        public long llEndTime;
        public long llLastTime;
        public long llPageSize;
    }

    public static class ThumbnailInfo {
        public String szThumbnailID;
        public String szFileId;
        public String szSize;
    }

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
        public ThumbnailInfo[] thumbnailInfo;
    }

    public static class SectionInfo {
        public String szSectionId;
        public long llStartTime;
        public long llEndTime;
    }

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
