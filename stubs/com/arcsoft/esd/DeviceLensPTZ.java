package com.arcsoft.esd;

/*
 * Stand-in for the maker's native ESD (cloud account/device/purchase) SDK class
 * com.arcsoft.esd.DeviceLensPTZ, which is not available. Plain data holder with the fields the app
 * reads and writes; nothing is computed here.
 */
public class DeviceLensPTZ {
    public boolean status;
    public int pan;
    public int tilt;
    public int zoom;
    public int time;
}
