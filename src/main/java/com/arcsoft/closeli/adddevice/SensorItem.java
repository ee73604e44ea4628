/*
 * Holds one row of the sensor list. Its display name and image resource are resolved from
 * DeviceModel at construction. The raw device type is kept so a click can store it as the gateway
 * index and the adapter can test it for 433 styling.
 */
package com.arcsoft.closeli.adddevice;

import com.arcsoft.closeli.iot.model.DeviceModel;

class SensorItem {
    private String typeName;
    private int resId;
    private int deviceType;
    final SelectSensorFragment fragment;

    public SensorItem(SelectSensorFragment fragment, int deviceType) {
        this.fragment = fragment;
        this.typeName = DeviceModel.getDeviceTypeName(fragment.activity, deviceType);
        this.resId = DeviceModel.getDeviceResId(deviceType);
        this.deviceType = deviceType;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getResId() {
        return resId;
    }

    public int getDeviceType() {
        return deviceType;
    }
}
