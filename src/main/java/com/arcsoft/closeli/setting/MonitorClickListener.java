/*
 * Opens the camera monitor screen with the current camera's source id. It uses startActivity
 * rather than startActivityForResult, so no result comes back to the settings screen.
 */
package com.arcsoft.closeli.setting;

import android.content.Intent;
import android.view.View;

class MonitorClickListener
        implements View.OnClickListener {
    final CameraSettingActivity activity;

    MonitorClickListener(CameraSettingActivity cameraSettingActivity) {
        this.activity = cameraSettingActivity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, CameraSettingMonitorActivity.class);
        intent.putExtra("com.loosafe17see.ali.src", activity.camera.getSrcId());
        activity.startActivity(intent);
    }
}
