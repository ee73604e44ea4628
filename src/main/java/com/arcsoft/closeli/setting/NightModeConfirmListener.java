/*
 * Confirm listener for the night mode dialog. It dismisses the dialog, tracks an event for the
 * chosen nightModeLevel, and sends the level only when it differs from the profile's iNightVision.
 */
package com.arcsoft.closeli.setting;

import android.content.DialogInterface;

import com.arcsoft.closeli.IPCamApplication;

class NightModeConfirmListener implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    NightModeConfirmListener(CameraSettingActivity cameraSettingActivity) {
        this.activity = cameraSettingActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        if (activity.nightModeLevel == 0) {
            IPCamApplication.getTracker().trackEvent("1_Settings_TurnOffNightMode");
        } else if (activity.nightModeLevel == 1) {
            IPCamApplication.getTracker().trackEvent("1_Settings_TurnOnNightMode");
        } else {
            IPCamApplication.getTracker().trackEvent("1_Settings_AutoNightMode");
        }
        // For example, level 1 with iNightVision 1 sends nothing, while level 2 with iNightVision
        // 0 sends command 21 with 2.
        if (activity.nightModeLevel != activity.profile.iNightVision) {
            activity.sendCommand(21, Integer.valueOf(activity.nightModeLevel));
        }
        activity.dialog = null;
    }
}
