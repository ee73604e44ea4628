/*
 * Dialog button listener that dismisses the dialog and drops the activity's reference to it by
 * setting the dialog field to null.
 */
package com.arcsoft.closeli.setting;

import android.content.DialogInterface;

class CameraSettingActivity$51 implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$51(CameraSettingActivity cameraSettingActivity) {
        this.activity = cameraSettingActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.dialog = null;
    }
}
