package com.arcsoft.esd;

/*
 * Stand-in for the maker's native ESD (cloud account/device/purchase) SDK class
 * com.arcsoft.esd.SdCard, which is not available. Plain data holder with the fields the app
 * reads and writes; nothing is computed here.
 */
public class SdCard {
    public int recordModel;
    public int status;
}
