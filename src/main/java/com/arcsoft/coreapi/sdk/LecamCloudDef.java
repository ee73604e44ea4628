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

    public static class InTimeLineParam {
        public String pszTitle;
        public long ulLastID;
        public long ulChannelID;
        public long llPageSize = 0;
        public int nSynchronized = 0;
        public boolean https = false;
        public int nHighlights = 0;
        public boolean filterResult = false;
        /**
         * The three times and ulChannelNo start at -1; page size and flags start at 0 or false.
         */
        public long llStartTime = -1;
        public long llEndTime = -1;
        public long llLastTime = -1;
        public String szDeviveID;
        public long ulChannelNo = -1;
        public String szShareId;
    }
}
