/*
 * Pairs one camera device with its grid tile holder for the owning page and reports whether the
 * camera can be used right now.
 */
package com.arcsoft.ipcameratablet;

import com.arcsoft.closeli.data.CameraDevice;

class CameraSlot
{
    final MainTabletPage owner;
    CameraDevice device;
    CameraGridHolder view;
    
    CameraSlot(MainTabletPage mainTabletPage, CameraDevice camera)
    {
        owner = mainTabletPage;
        device = camera;
    }
    
    /**
     * True only when a device is present, online, neither downloading nor installing an update,
     * not busy and ready; a null device gives false.
     */
    public boolean isAvailable()
    {
        return device != null && device.isOnline() && !device.isDownloadingUpdate() 
                && !device.isInstallingUpdate() && !device.isDeviceBusy() && device.isDeviceReady();
    }
}
