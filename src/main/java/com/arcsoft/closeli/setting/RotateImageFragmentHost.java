/*
 * Applies the rotate-image fragment's result: closes the open dialog fragment and stores the angle
 * in the profile when one is given. It then refreshes the rotate subtitle and shows the update
 * dialog.
 */
package com.arcsoft.closeli.setting;

import android.os.Bundle;

class RotateImageFragmentHost
        implements CameraActivity {
    final CameraSettingActivity activity;

    RotateImageFragmentHost(CameraSettingActivity cameraSettingActivity) {
        this.activity = cameraSettingActivity;
    }

    @Override
    public void onResult(Bundle paramBundle) {
        if (activity.currentDialogFragment != null) {
            activity.currentDialogFragment.close();
            activity.currentDialogFragment = null;
        }
        // A default of -1 means no angle was given: 90 would be stored, while a missing key leaves
        // iCameraImageRotate unchanged.
        int i = paramBundle.getInt("com.loosafe17see.ali.RotateImageAngle", -1);
        if (i >= 0) {
            activity.profile.iCameraImageRotate = i;
        }
        activity.updateRotateSubtitle(activity.profile);
        activity.showUpdateDialog();
    }
}
