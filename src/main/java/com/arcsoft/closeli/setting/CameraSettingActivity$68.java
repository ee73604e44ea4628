package com.arcsoft.closeli.setting;

import android.widget.CompoundButton;

class CameraSettingActivity$68 implements CompoundButton.OnCheckedChangeListener {

    final CameraSettingActivity activity;

    CameraSettingActivity$68(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            // activity.dialog must be set before this listener fires.
            this.activity.dialog.getButton(-1).setEnabled(true);
        } else {
            this.activity.dialog.getButton(-1).setEnabled(false);
        }
    }
}
