/*
 * Dialog button listener that dismisses the dialog, sends command 57 with the activity's
 * pendingSettingValue, and clears the dialog field, so that value must be set before the button is
 * pressed.
 */
package com.arcsoft.closeli.setting;

import android.content.DialogInterface;

class CameraSettingActivity$50 implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$50(CameraSettingActivity cameraSettingActivity) {
        this.activity = cameraSettingActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        CameraSettingActivity.sendCommand(activity, 57, activity.pendingSettingValue);
        activity.dialog = null;
    }
}
