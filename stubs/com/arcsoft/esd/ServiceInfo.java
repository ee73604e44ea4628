package com.arcsoft.esd;

/*
 * Stand-in for the maker's native ESD (cloud account/device/purchase) SDK class
 * com.arcsoft.esd.ServiceInfo, which is not available. Plain data holder with the fields the app
 * reads and writes; nothing is computed here.
 */
public class ServiceInfo {
    public double dPrice;
    public int iDVRDays;
    public int iLimited;
    public int iServiceID;
    public String sCurrency;
    public String sServiceName;
    public String sServiceTime;
    public String sServiceType;
}
