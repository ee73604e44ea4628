package com.arcsoft.closeli.setting;

import android.view.View;

/** The title bar of CameraSettingDetailsFragment: a tap goes back, handing the details on. */
class DeviceNameEditListener implements View.OnClickListener {
    final CameraSettingDetailsFragment fragment;

    DeviceNameEditListener(CameraSettingDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.returnResult();
    }
}
