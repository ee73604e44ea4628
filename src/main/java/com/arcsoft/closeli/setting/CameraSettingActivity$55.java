/*
 * Handles confirmation of the video-quality choice: it closes the dialog, turns the activity's
 * numeric videoQuality into a name, and asks for a restart only when that name differs from the
 * profile's current quality.
 */
package com.arcsoft.closeli.setting;

import android.content.DialogInterface;

class CameraSettingActivity$55 implements DialogInterface.OnClickListener {

    final CameraSettingActivity activity;

    CameraSettingActivity$55(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
        this.activity.dialog = null;
        // Values other than 1 to 3 leave this empty, so any non-empty profile quality counts as
        // different.
        String newQuality = "";
        if (this.activity.videoQuality == 1) {
            newQuality = "Low";
        } else if (this.activity.videoQuality == 2) {
            newQuality = "Medium";
        } else if (this.activity.videoQuality == 3) {
            newQuality = "High";
        }
        // For example, videoQuality 2 against a profile value of "medium" matches ignoring case,
        // so no restart prompt is shown.
        if (this.activity.profile != null && !newQuality.equalsIgnoreCase(this.activity.profile.sVideoQuality)) {
            this.activity.showRestartConfirmDialog();
        }
    }
}
