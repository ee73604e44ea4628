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

    /**
     * Both flags start false and nSubscribe at 0; every string field starts null.
     */
    public static class CoreRegisterParam {
        public boolean bSendActivateEmail = false;
        public String szCheckCode;
        public boolean bDirectlyActivate = false;
        public int nSubscribe = 0;
        public String szLocale;
        public String szPersonTag;
        public String szUserName;
        public String szPassword;
        public String szEmail;
        public String szMobile;
    }
}
