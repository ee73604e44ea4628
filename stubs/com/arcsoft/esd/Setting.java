package com.arcsoft.esd;

/*
 * Stand-in for the maker's native ESD SDK class com.arcsoft.esd.Setting (camera settings kept by
 * the cloud), which is not available. The calls ask the server, so they answer "failed": no
 * profile (null) and error code -1.
 */
public class Setting {

    public static Profile GetCurrentSetting(String deviceId, String did, String token, int timeout) {
        return null;
    }

    public static int SaveSettingByPaths(String deviceId, String token, int[] paths, Profile profile,
                                         String clientId, String timestamp, int timeout) {
        return -1;
    }

    public static int RebootDevice(String deviceId, String token) {
        return -1;
    }
}
