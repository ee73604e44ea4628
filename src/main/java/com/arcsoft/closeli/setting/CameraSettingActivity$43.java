/*
 * Dialog button listener that starts loading the profile again, then dismisses the dialog and
 * clears the activity's dialog field.
 */
package com.arcsoft.closeli.setting;

import android.content.DialogInterface;

class CameraSettingActivity$43 implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$43(CameraSettingActivity cameraSettingActivity) {
        this.activity = cameraSettingActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.loadProfile();
        dialogInterface.dismiss();
        activity.dialog = null;
    }
}
