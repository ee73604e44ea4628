/*
 * Choice listener that stores the tapped item's index in the activity's selectedNightVision. It
 * does not close the dialog or send anything.
 */
package com.arcsoft.closeli.setting;

import android.content.DialogInterface;

class CameraSettingActivity$53 implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$53(CameraSettingActivity cameraSettingActivity) {
        this.activity = cameraSettingActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.selectedNightVision = i;
    }
}
