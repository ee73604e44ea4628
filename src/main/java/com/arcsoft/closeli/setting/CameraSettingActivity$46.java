/*
 * Dialog button listener that only dismisses the dialog and leaves the activity's dialog field as
 * it was.
 */
package com.arcsoft.closeli.setting;

import android.content.DialogInterface;

class CameraSettingActivity$46 implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$46(CameraSettingActivity cameraSettingActivity) {
        this.activity = cameraSettingActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
