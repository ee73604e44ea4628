/*
 * Refreshes one camera's details by looking up the device info for its source id and copying the
 * result into the CameraDevice object it already holds.
 */
package com.arcsoft.closeli;

import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.purchase.PurchaseManager;

class DeviceInfoRefreshRunnable implements Runnable {

    final String srcId;

    final CameraDevice camera;

    final P2pStatusListener owner;

    DeviceInfoRefreshRunnable(P2pStatusListener owner, String str, CameraDevice cameraDevice) {
        this.owner = owner;
        this.srcId = str;
        this.camera = cameraDevice;
    }

    @Override
    public void run() {
        CameraDevice camera = CameraDevice.fromDeviceInfo(PurchaseManager.getDeviceInfoById(this.srcId, true));
        // When the lookup yields no device, the held camera keeps its old values.
        if (camera != null) {
            this.camera.parse(camera);
        }
    }
}
