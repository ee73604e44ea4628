package com.arcsoft.closeli.setting;

import android.content.DialogInterface;

class CameraSettingActivity$58 implements DialogInterface.OnClickListener {

    final CameraSettingActivity activity;

    CameraSettingActivity$58(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Inverts the switch's current state instead of setting a fixed value.
        this.activity.rotateCanvas.setChecked(!this.activity.rotateCanvas.isChecked(), false);
        dialog.dismiss();
        this.activity.dialog = null;
    }
}
