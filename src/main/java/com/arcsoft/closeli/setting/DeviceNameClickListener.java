/*
 * Click on the device-name item: when selected it shows the failure dialog, otherwise it opens the
 * name editor with the device's source id and current name.
 */
package com.arcsoft.closeli.setting;

import android.content.Intent;
import android.view.View;

class DeviceNameClickListener implements View.OnClickListener {
    final CameraSettingDetailsFragment fragment;

    DeviceNameClickListener(CameraSettingDetailsFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        if (fragment.deviceNameView.isSelected()) {
            fragment.showOperationFailedDialog();
        } else {
            Intent intent = new Intent(fragment.getActivity(), CameraSettingDeviceNameEditActivity.class);
            intent.putExtra("com.loosafe17see.ali.src", fragment.device.getSrcId());
            intent.putExtra("com.loosafe17see.ali.devicename", fragment.device.getName());
            // Request code 0 is shared with the timezone editor; onActivityResult tells them apart
            // by the result action.
            fragment.startActivityForResult(intent, 0);
        }
    }
}
