/*
 * Checked-change listener for the buzzer switch that passes command 89 and the new checked state
 * to the activity's sendCommand.
 */
package com.arcsoft.closeli.setting;

import android.widget.CompoundButton;

import com.arcsoft.closeli.IPCamApplication;

class CameraSettingActivity$40 implements CompoundButton.OnCheckedChangeListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$40(CameraSettingActivity cameraSettingActivity) {
        this.activity = cameraSettingActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only turning the buzzer off is tracked; turning it on sends the command with no tracking
        // event.
        if (!isChecked) {
            IPCamApplication.getTracker().trackEvent("1_Settings_TurnOffBuzzer");
        }
        CameraSettingActivity.sendCommand(activity, 89, isChecked);
    }
}
