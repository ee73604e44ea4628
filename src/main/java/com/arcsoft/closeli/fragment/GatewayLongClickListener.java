/*
 * Long-press handler for gateway rows. It opens the fragment's delete confirmation for that
 * gateway and returns true to mark the press as consumed.
 */
package com.arcsoft.closeli.fragment;

import android.view.View;

import com.arcsoft.closeli.iot.model.IOTDeviceInfo;

class GatewayLongClickListener implements View.OnLongClickListener {

    private final DeviceAdapter adapter;
    private final IOTDeviceInfo deviceInfo;

    GatewayLongClickListener(DeviceAdapter deviceAdapter, IOTDeviceInfo deviceInfo) {
        this.adapter = deviceAdapter;
        this.deviceInfo = deviceInfo;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.fragment.confirmDelete(deviceInfo);
        return true;
    }
}
