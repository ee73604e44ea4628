package com.arcsoft.closeli.upns;

/** Told a camera's status (UpnsManager.requestDeviceStatus). */
public interface SimpleDeviceStatusListener {
    void onStatus(boolean success, String srcId, int oldStatus, int newStatus);
}
