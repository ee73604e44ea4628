/*
 * Carries the list of sensors and devices found along with the code and message it inherits; the
 * list is null until set.
 */
package com.arcsoft.closeli.iot.result;

import com.arcsoft.closeli.iot.model.IOTDeviceInfo;

import java.util.List;

/**
 * The sensors and devices found.
 */
public class IOTGetDeviceListResult extends IOTResult {
    private List<IOTDeviceInfo> deviceInfoList;

    public void setDeviceInfoList(List<IOTDeviceInfo> deviceInfoList) {
        this.deviceInfoList = deviceInfoList;
    }

    public List<IOTDeviceInfo> getDeviceInfoList() {
        return deviceInfoList;
    }
}
