/*
 * Applies a device-info probe result to its CameraItem, but only if the item isn't stopped and the
 * result comes from its current probeTask. Results from older probes replaced by a refresh are
 * ignored.
 */
package com.arcsoft.ipcameratablet;

import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.esd.DeviceInfo;

class ProbeCallback implements DeviceProbeListener {
    final CameraItem owner;
    ProbeCallback(CameraItem host) {
        owner = host;
    }

    @Override
    public void onProbeResult(DeviceInfoLoadTask who, DeviceInfo device) {
        if (!owner.stopped && who == owner.probeTask) {
            owner.deviceInfo = device;
            owner.loading = false;
            owner.camera.parse(CameraDevice.fromDeviceInfo(device));
            owner.notifyRefreshed();
        }
    }
}
