package com.arcsoft.esd;

/*
 * Stand-in for the maker's native ESD (cloud account/device/purchase) SDK class
 * com.arcsoft.esd.Ret_GetFaceProperty, which is not available. Plain data holder with the fields the app
 * reads and writes; nothing is computed here.
 */
public class Ret_GetFaceProperty {
    public int ret;
    public FaceProperty[] propertyList;

    /** The face settings of one device. */
    public static class FaceProperty {
        public String deviceId;
        public String deviceName;
        public int status;
        public boolean needRecord;
    }
}
