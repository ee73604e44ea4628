/*
 * Dialog button listener that dismisses the dialog, sets the video format switch from
 * pendingVideoFormat (unchecked when it is 1, checked for any other value) and clears the dialog
 * field.
 */
package com.arcsoft.closeli.setting;

import android.content.DialogInterface;

class CameraSettingActivity$47 implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$47(CameraSettingActivity cameraSettingActivity) {
        this.activity = cameraSettingActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        activity.videoFormat.setChecked(activity.pendingVideoFormat != 1, false);
        activity.dialog = null;
    }
}
