/*
 * Carries one IoT device's details along with the code and message it inherits; the getter returns
 * null until the setter stores an info object.
 */
package com.arcsoft.closeli.iot.result;

import com.arcsoft.closeli.iot.model.IOTDeviceDatailInfo;

/**
 * The details of one IoT device.
 */
public class IOTDeviceDatailResult extends IOTResult {
    private IOTDeviceDatailInfo deviceDatailInfo;

    public void setDeviceDatailInfo(IOTDeviceDatailInfo deviceDatailInfo) {
        this.deviceDatailInfo = deviceDatailInfo;
    }

    public IOTDeviceDatailInfo getDeviceDatailInfo() {
        return deviceDatailInfo;
    }
}
