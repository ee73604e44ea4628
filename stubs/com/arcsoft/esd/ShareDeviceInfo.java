package com.arcsoft.esd;

/*
 * Stand-in for the maker's native ESD (cloud account/device/purchase) SDK class
 * com.arcsoft.esd.ShareDeviceInfo, which is not available. Plain data holder with the fields the app
 * reads and writes; nothing is computed here.
 */
public class ShareDeviceInfo {
    public int errorCode;
    public String mobile;
    public String deviceId;
    public String deviceName;
    public String deviceStatus;
    public String onlineStatus;
    public String shareId;
    public String shareURL;
    public String thumbnailUrlList;
}
