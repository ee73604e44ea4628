package com.arcsoft.closeli.setting;

import android.content.DialogInterface;

class CameraSettingActivity$59 implements DialogInterface.OnClickListener {

    final CameraSettingActivity activity;

    CameraSettingActivity$59(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.dialog = null;
        // The switch state is read at click time, so it must already show the user's new choice.
        this.activity.publishSetting(23, this.activity.rotateCanvas.isChecked() ? 180 : 0);
    }
}
