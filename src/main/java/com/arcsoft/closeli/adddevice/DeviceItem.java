/*
 * Holds one row of the model list, resolving its display name and image resource from DeviceModel
 * once at construction.
 */
package com.arcsoft.closeli.adddevice;

import com.arcsoft.closeli.iot.model.DeviceModel;

class DeviceItem {
    private String typeName;
    private int resId;
    /**
     * Package-visible so SelectModelFragment's click handler can read it directly to choose the
     * add path.
     */
    int deviceType;
    final SelectModelFragment fragment;

    public DeviceItem(SelectModelFragment fragment, int deviceType) {
        this.fragment = fragment;
        this.deviceType = deviceType;
        this.typeName = DeviceModel.getDeviceTypeName(fragment.activity, deviceType);
        this.resId = DeviceModel.getDeviceResId(deviceType);
    }

    int getResId() {
        return resId;
    }

    String getTypeName() {
        return typeName;
    }
}
