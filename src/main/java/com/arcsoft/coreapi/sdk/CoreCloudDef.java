package com.arcsoft.coreapi.sdk;

/**
 * Data types of the core cloud API: the init parameters and the thumbnail entries of a timeline
 * event.
 */
public class CoreCloudDef {

    /** Passed to CoreCloudAPI.init. */
    public static class CoreCloudParam {
        public String szAppKey;
        public String szAppSecret;
        public String szAuthServer;
        public int eChannelId;
        public String szDeviceID;
        public String szDeviceName;
    }

    /** One thumbnail of an event. */
    public static class ThumbnailInfo {
        public String szThumbnailID;
        public String szFileId;
        public String szSize;
    }
}
