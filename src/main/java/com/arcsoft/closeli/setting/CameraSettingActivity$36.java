/*
 * Click listener for the night mode row. When that row is marked selected, it shows the
 * operation-failed dialog instead of opening the night vision dialog.
 */
package com.arcsoft.closeli.setting;

import android.view.View;

class CameraSettingActivity$36
        implements View.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$36(CameraSettingActivity cameraSettingActivity) {
        this.activity = cameraSettingActivity;
    }

    @Override
    public void onClick(View view) {
        if (activity.nightMode.isSelected()) {
            activity.showOperationFailedDialog();
        } else {
            activity.showNightVisionDialog();
        }
    }
}
