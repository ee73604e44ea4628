/*
 * Dialog button listener that dismisses the dialog and clears the activity's dialog field, so the
 * activity no longer holds a reference to it.
 */
package com.arcsoft.closeli.setting;

import android.content.DialogInterface;

class CameraSettingActivity$42 implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$42(CameraSettingActivity cameraSettingActivity) {
        this.activity = cameraSettingActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        activity.dialog = null;
    }
}
