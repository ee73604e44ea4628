/*
 * Opens the list of timed snapshots for the current camera, after logging a tracker event. Only
 * the camera's source id goes in the intent; request code 0 returns the outcome to
 * CameraSettingActivity.
 */
package com.arcsoft.closeli.setting;

import android.content.Intent;
import android.view.View;

import com.arcsoft.closeli.IPCamApplication;

class ClipImageWatchClickListener
        implements View.OnClickListener {
    final CameraSettingActivity activity;

    ClipImageWatchClickListener(CameraSettingActivity cameraSettingActivity) {
        this.activity = cameraSettingActivity;
    }

    @Override
    public void onClick(View view) {
        IPCamApplication.getTracker().trackEvent("1_Settings_ViewTimingSnapshot");
        Intent intent = new Intent(activity, CameraSettingClipImagesActivity.class);
        intent.putExtra("com.loosafe17see.ali.src", activity.camera.getSrcId());
        activity.startActivityForResult(intent, 0);
    }
}
