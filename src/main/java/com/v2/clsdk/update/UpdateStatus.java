/*
 * A mutable result holder for an update query: a result code that stays -1 until set, a message,
 * and the list of device update records. Only the device list can be read back.
 */
package com.v2.clsdk.update;

import com.v2.clsdk.model.DeviceUpdateInfo;

import java.util.List;

public class UpdateStatus {
    private int resultCode = -1;
    private String message;
    private List<DeviceUpdateInfo>  deviceList;
    public List<DeviceUpdateInfo> getDeviceList() {
        return deviceList;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
    
    public void setMessage(String message){
        this.message = message;
    }

    public void setDeviceList(List<DeviceUpdateInfo> deviceList) {
        this.deviceList = deviceList;
    }
}
