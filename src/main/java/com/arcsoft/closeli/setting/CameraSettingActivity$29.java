/*
 * Click listener that opens the activity's play mode dialog by calling showPlayModeDialog on the
 * activity it was built with.
 */
package com.arcsoft.closeli.setting;

import android.view.View;

class CameraSettingActivity$29
        implements View.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$29(CameraSettingActivity cameraSettingActivity) {
        this.activity = cameraSettingActivity;
    }

    @Override
    public void onClick(View view) {
        activity.showPlayModeDialog();
    }
}
