package com.arcsoft.closeli;

/** Told when the recorded-videos screen switches to another camera. */
public interface DeviceNameListener {
    void onDeviceChanged(String mac, String name);
}
