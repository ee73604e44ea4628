/*
 * Dialog button listener that closes the dialog and clears the activity's dialog field without
 * sending any command.
 */
package com.arcsoft.closeli.setting;

import android.content.DialogInterface;

class CameraSettingActivity$54 implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$54(CameraSettingActivity cameraSettingActivity) {
        this.activity = cameraSettingActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        activity.dialog = null;
    }
}
