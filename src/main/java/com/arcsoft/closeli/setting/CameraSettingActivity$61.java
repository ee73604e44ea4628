package com.arcsoft.closeli.setting;

import android.content.DialogInterface;

import com.arcsoft.closeli.IPCamApplication;

class CameraSettingActivity$61 implements DialogInterface.OnClickListener {

    final CameraSettingActivity activity;

    CameraSettingActivity$61(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        IPCamApplication.getTracker().trackEvent("1_Settings_DeleteRecordVideo");
        this.activity.checkFirmware();
        // Cleared only after checkFirmware, so that call still sees the old, now dismissed, dialog
        // in the field.
        this.activity.dialog = null;
    }
}
