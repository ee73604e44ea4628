/*
 * Confirm button of the update dialog. If the camera is online, it broadcasts the firmware update
 * action with the device's source id and finishes the hosting activity; if offline, it shows a
 * lost-connection toast and stays on the screen.
 */
package com.arcsoft.closeli.setting;

import android.content.DialogInterface;
import android.content.Intent;

import com.arcsoft.closeli.utils.DeviceUtils;
import com.loosafe17see.ali.R;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
    final CameraSettingDetailsFragment fragment;

    UpdateConfirmListener(CameraSettingDetailsFragment fragment) {
        this.fragment = fragment;
    }
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        fragment.dialog = null;

        // The dialog is already gone in both cases, so after an offline tap the user must click
        // the update item again to retry.
        if(fragment.device.isOnline()){
            Intent intent = new Intent("com.loosafe17see.ali.UpdateCameraFirmware");
            intent.putExtra("com.loosafe17see.ali.src", fragment.device.getSrcId());
            fragment.getActivity().sendBroadcast(intent);
            fragment.getActivity().finish();
        } else {
            DeviceUtils.showToast(fragment.getActivity(), fragment.getString(R.string.live_camera_lost_connection));
        }
    }
}
