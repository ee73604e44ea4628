/*
 * Positive-button handler for the delete confirmation dialog. It starts the fragment's deletion of
 * the captured device, which runs as a background DeleteDeviceTask, and then dismisses the dialog.
 */
package com.arcsoft.closeli.fragment;

import android.content.DialogInterface;

import com.arcsoft.closeli.iot.model.IOTDeviceInfo;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    private final IOTDeviceInfo deviceInfo;
    private final DeviceManageFragment fragment;

    ConfirmDeleteListener(DeviceManageFragment fragment, IOTDeviceInfo deviceInfo) {
        this.fragment = fragment;
        this.deviceInfo = deviceInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.deleteDevice(deviceInfo);
        dialog.dismiss();
    }
}
