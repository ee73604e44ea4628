package com.arcsoft.closeli.fragment;

import android.view.View;

import com.arcsoft.closeli.iot.model.IOTDeviceInfo;

/**
 * Long press on a non-gateway row asks to confirm deletion of that device.
 */
class DeviceLongClickListener implements View.OnLongClickListener {
    private final DeviceAdapter adapter;
    private final IOTDeviceInfo deviceInfo;

    DeviceLongClickListener(DeviceAdapter deviceAdapter, IOTDeviceInfo deviceInfo) {
        this.adapter = deviceAdapter;
        this.deviceInfo = deviceInfo;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.fragment.confirmDelete(deviceInfo);
        // consume the long press so the click listener does not open the settings page too
        return true;
    }
}
