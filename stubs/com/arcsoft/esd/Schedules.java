package com.arcsoft.esd;

/*
 * Stand-in for the maker's native ESD (cloud account/device/purchase) SDK class
 * com.arcsoft.esd.Schedules, which is not available. Plain data holder with the fields the app
 * reads and writes; nothing is computed here.
 */
public class Schedules {
    public ValueInfo[] valueList;
}
