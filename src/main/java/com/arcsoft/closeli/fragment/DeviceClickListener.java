/*
 * Opens SmartSuiteSettingsActivity when a sub-device row is tapped. It passes the IoT
 * device-detail URL, the device's sdMac and its sdName as intent extras. The extra keys are plain
 * strings, so the receiving activity has to read exactly these keys.
 */
package com.arcsoft.closeli.fragment;

import android.content.Intent;
import android.view.View;

import com.arcsoft.closeli.SmartSuiteSettingsActivity;
import com.arcsoft.closeli.iot.IOTDomainManager;
import com.arcsoft.closeli.iot.model.IOTDeviceInfo;

class DeviceClickListener implements View.OnClickListener {
    private final DeviceAdapter adapter;
    private final IOTDeviceInfo deviceInfo;

    DeviceClickListener(DeviceAdapter deviceAdapter, IOTDeviceInfo deviceInfo) {
        this.adapter = deviceAdapter;
        this.deviceInfo = deviceInfo;
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent(adapter.fragment.context, SmartSuiteSettingsActivity.class);
        intent.putExtra("com.loosafe17see.ali..url", IOTDomainManager.iotDeviceDetailUrl);
        intent.putExtra("com.loosafe17see.ali.macid", deviceInfo.getSdMac());
        intent.putExtra("com.loosafe17see.ali.devicename", deviceInfo.getSdName());
        adapter.fragment.activity.startActivity(intent);
    }
}
