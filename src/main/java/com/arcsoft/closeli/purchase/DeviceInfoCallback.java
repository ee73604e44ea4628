package com.arcsoft.closeli.purchase;

import com.arcsoft.esd.DeviceInfo;

/**
 * Given the device info a DeviceInfoTask fetched; never called with null.
 */
public interface DeviceInfoCallback {
    void onDeviceInfo(DeviceInfo info);
}
