package com.arcsoft.esd;

/*
 * Stand-in for the maker's native ESD (cloud account/device/purchase) SDK class
 * com.arcsoft.esd.SETTING_MotionRegions, which is not available. Plain data holder.
 */
public class SETTING_MotionRegions {
    public SETTING_MotionRegionInfo[] list;
}
