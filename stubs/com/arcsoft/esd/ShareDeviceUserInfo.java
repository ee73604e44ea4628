package com.arcsoft.esd;

/*
 * Stand-in for the maker's native ESD (cloud account/device/purchase) SDK class
 * com.arcsoft.esd.ShareDeviceUserInfo, which is not available. Plain data holder with the fields the app
 * reads and writes; nothing is computed here.
 */
public class ShareDeviceUserInfo {
    public String deviceId;
    public String deviceName;
    public String shareId;
    public String userEmail;
}
