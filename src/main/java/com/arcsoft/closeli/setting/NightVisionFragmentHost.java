/*
 * Applies the night-vision fragment's result to the activity's profile. The open dialog fragment
 * is closed first. Then each of four ints (mode, open and close sensitivity, level) is copied in
 * only when present, and the subtitle and update dialog are refreshed.
 */
package com.arcsoft.closeli.setting;

import android.os.Bundle;

class NightVisionFragmentHost implements CameraActivity {
    final CameraSettingActivity activity;

    NightVisionFragmentHost(CameraSettingActivity cameraSettingActivity) {
        this.activity = cameraSettingActivity;
    }

    @Override
    public void onResult(Bundle paramBundle) {
        if (activity.currentDialogFragment != null) {
            activity.currentDialogFragment.close();
            activity.currentDialogFragment = null;
        }
        // A default of -1 marks a missing key, and each branch below needs 0 or more. For example,
        // a bundle holding only NightVisionStatus=2 sets iNightVision to 2 and leaves the three
        // sensitivity fields unchanged.
        int settingModeStatus = paramBundle.getInt("com.loosafe17see.ali.NightVisionStatus", -1);
        int paramSetStatusResponse2 = paramBundle.getInt("com.loosafe17see.ali.NightVisionSensitivityOpen", -1);
        int paramSetStatusResponse3 = paramBundle.getInt("com.loosafe17see.ali.NightVisionSensitivityClose", -1);
        int paramSetStatusResponse4 = paramBundle.getInt("com.loosafe17see.ali.SensitivityLevel", -1);
        if (settingModeStatus >= 0) {
            activity.profile.iNightVision = settingModeStatus;
        }
        if (paramSetStatusResponse2 >= 0) {
            activity.profile.iNightVisionSensitivity_Open = paramSetStatusResponse2;
        }
        if (paramSetStatusResponse3 >= 0) {
            activity.profile.iNightVisionSensitivity_Close = paramSetStatusResponse3;
        }
        if (paramSetStatusResponse4 >= 0) {
            activity.profile.iNightVisionSensitivity_Level = paramSetStatusResponse4;
        }
        activity.updateNightVisionSubtitle(activity.profile);
        activity.showUpdateDialog();
    }
}
