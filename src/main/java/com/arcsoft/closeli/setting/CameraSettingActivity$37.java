/*
 * Click listener for the rotate row. When that row is marked selected, it shows the
 * operation-failed dialog instead of opening the rotate dialog.
 */
package com.arcsoft.closeli.setting;

import android.view.View;

class CameraSettingActivity$37
        implements View.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$37(CameraSettingActivity cameraSettingActivity) {
        this.activity = cameraSettingActivity;
    }

    @Override
    public void onClick(View view) {
        if (activity.rotateCanvas.isSelected()) {
            activity.showOperationFailedDialog();
        } else {
            activity.showRotateDialog();
        }
    }
}
