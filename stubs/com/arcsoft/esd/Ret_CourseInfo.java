package com.arcsoft.esd;

/*
 * Stand-in for the maker's native ESD (cloud account/device/purchase) SDK class
 * com.arcsoft.esd.Ret_CourseInfo, which is not available. Plain data holder with the fields the app
 * reads and writes; nothing is computed here.
 */
public class Ret_CourseInfo {
    public int ret;
    public String sData;
}
