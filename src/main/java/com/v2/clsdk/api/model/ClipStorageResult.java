package com.v2.clsdk.api.model;

import com.v2.clsdk.BaseResult;

/**
 * Reply to the clip storage query: seconds of clip storage allowed and used for a device.
 */
public class ClipStorageResult extends BaseResult {
    public String deviceId;
    public long maxStorageTime;
    public long usedStorageTime;
}
