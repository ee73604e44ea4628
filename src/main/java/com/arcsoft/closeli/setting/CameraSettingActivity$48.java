/*
 * Dialog button listener that dismisses the dialog, sends command 30 with pendingVideoFormat
 * through the activity's sendCommand, and clears the dialog field.
 */
package com.arcsoft.closeli.setting;

import android.content.DialogInterface;

class CameraSettingActivity$48 implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$48(CameraSettingActivity cameraSettingActivity) {
        this.activity = cameraSettingActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // pendingVideoFormat must already hold the chosen value when this button is pressed.
        CameraSettingActivity.sendCommand(activity, 30, activity.pendingVideoFormat);
        activity.dialog = null;
    }
}
