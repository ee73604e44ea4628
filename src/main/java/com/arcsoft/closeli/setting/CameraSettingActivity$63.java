package com.arcsoft.closeli.setting;

import android.content.DialogInterface;

class CameraSettingActivity$63 implements DialogInterface.OnClickListener {

    final CameraSettingActivity activity;

    CameraSettingActivity$63(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The activity's dialog field is not cleared here, unlike most of the sibling handlers.
        dialog.dismiss();
        this.activity.purchaseService();
    }
}
