package com.arcsoft.esd;

/*
 * Stand-in for the maker's native ESD (cloud account/device/purchase) SDK class
 * com.arcsoft.esd.ValueInfo, which is not available. Plain data holder with the fields the app
 * reads and writes; nothing is computed here.
 */
public class ValueInfo {
    public int iValueId;
    public boolean bStatus;
    public int iRepeat;
    public int iRepeatType;
    public String sStartTime;
    public String sEndTime;
    public String sActiveStartTime;
    public String sActiveEndTime;
}
