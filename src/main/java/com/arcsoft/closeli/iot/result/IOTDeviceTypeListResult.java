/*
 * Carries the list of IoT device kinds along with the code and message it inherits; the list is
 * null until the setter stores one.
 */
package com.arcsoft.closeli.iot.result;

import com.arcsoft.closeli.iot.model.IOTDeviceType;

import java.util.List;

/**
 * The kinds of IoT devices the server knows.
 */
public class IOTDeviceTypeListResult extends IOTResult {
    private List<IOTDeviceType> deviceTypeList;

    public List<IOTDeviceType> getDeviceTypeList() {
        return deviceTypeList;
    }

    public void setDeviceTypeList(List<IOTDeviceType> deviceTypeList) {
        this.deviceTypeList = deviceTypeList;
    }
}
