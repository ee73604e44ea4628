package com.arcsoft.esd;

/*
 * Stand-in for the maker's native ESD (cloud account/device/purchase) SDK class
 * com.arcsoft.esd.Ret_GetLBSStatusList, which is not available. Plain data holder with the fields the app
 * reads and writes; nothing is computed here.
 */
public class Ret_GetLBSStatusList {
    public String deviceId;
    public String clientDevId;
    public String clientDevName;
    public String LBSTypes;
    public boolean enable;
}
