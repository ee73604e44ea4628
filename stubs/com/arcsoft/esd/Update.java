package com.arcsoft.esd;

import java.io.File;

/*
 * Stand-in for the maker's native update SDK class com.arcsoft.esd.Update (camera firmware
 * update service), which is not available. Init succeeds when the cloud.ini it is given exists;
 * the product key and flow info are kept in memory.
 */
public class Update {
    private static String productKey;
    private static String productSecret;
    private static String flowInfo;

    public static boolean UpdateInit(String iniPath, String caPath, int logFlag, int timeout, boolean debug, String flow) {
        flowInfo = flow;
        return iniPath != null && new File(iniPath).exists();
    }

    public static void SetProductKey(String key, String secret) {
        productKey = key;
        productSecret = secret;
    }

    public static void SetFlowInfo(String flow) {
        flowInfo = flow;
    }
}
