package com.arcsoft.esd;

/*
 * Stand-in for the maker's native ESD (cloud account/device/purchase) SDK class
 * com.arcsoft.esd.Ret_GetServicePurList, which is not available. Plain data holder with the fields the app
 * reads and writes; nothing is computed here.
 */
public class Ret_GetServicePurList {
    public int ret;
    public ServicePurInfo[] servicePurList;
}
