package com.arcsoft.esd;

/*
 * Stand-in for the maker's native ESD (cloud account/device/purchase) SDK class
 * com.arcsoft.esd.SETTING_MotionRegionInfo, which is not available. Plain data holder with the fields the app
 * reads and writes; nothing is computed here.
 */
public class SETTING_MotionRegionInfo {
    public int ID;
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int sensitivity;
    public boolean enable;
}
