package com.arcsoft.closeli.setting;

import android.text.Editable;
import android.text.TextWatcher;

class CameraSettingDeviceNameEditActivity$4 implements TextWatcher {
    final CameraSettingDeviceNameEditActivity activity;

    CameraSettingDeviceNameEditActivity$4(CameraSettingDeviceNameEditActivity deviceNameEditActivity) {
        activity = deviceNameEditActivity;
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // Keeps deviceName in step with every edit, including programmatic setText calls, so
        // saveName reads the field's current text.
        activity.deviceName = s.toString();
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void afterTextChanged(final Editable s) {
    }
}
