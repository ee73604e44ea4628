package com.arcsoft.ipcameratablet;

import com.arcsoft.esd.DeviceInfo;

/**
 * Given the device info a DeviceInfoLoadTask read; null when it could not be read.
 */
interface DeviceProbeListener {
    void onProbeResult(DeviceInfoLoadTask task, DeviceInfo device);
}
