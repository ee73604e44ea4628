package com.arcsoft.closeli;

import com.arcsoft.closeli.data.CameraDevice;

/** A lifecycle listener of a screen that also follows one camera's status. */
public abstract class BaseDeviceStatusListener implements AppLifecycleListener {
    public abstract void onStatusChanged(CameraDevice camera);

    @Override
    public void onAppActivated() {
    }

    @Override
    public void onAppSuspended() {
    }
}
