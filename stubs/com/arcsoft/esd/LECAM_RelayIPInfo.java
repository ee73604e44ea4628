package com.arcsoft.esd;

/*
 * Stand-in for the maker's native ESD (cloud account/device/purchase) SDK class
 * com.arcsoft.esd.LECAM_RelayIPInfo, which is not available. Plain data holder with the fields the app
 * reads and writes; nothing is computed here.
 */
public class LECAM_RelayIPInfo {
    public String deviceId;
    public String channelName;
    public String relayHost;
    public String relayPort;
}
