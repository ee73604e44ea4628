package com.arcsoft.closeli.setting;

import android.view.View;

class CameraSettingDeviceNameEditActivity$1 implements View.OnClickListener {
    final CameraSettingDeviceNameEditActivity activity;

    CameraSettingDeviceNameEditActivity$1(final CameraSettingDeviceNameEditActivity this$0) {
        activity = this$0;
    }

    @Override
    public void onClick(final View v) {
        activity.saveName(activity.nameEditText);
    }
}
