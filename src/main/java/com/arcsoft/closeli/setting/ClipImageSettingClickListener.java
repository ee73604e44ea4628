/*
 * Opens the timed-snapshot settings screen for the camera that CameraSettingActivity shows, after
 * logging a tracker event. The screen receives the camera's source id, whether snapshots are on,
 * the current timing level and the list of levels. All of these are read from the activity's
 * fields at click time.
 */
package com.arcsoft.closeli.setting;

import android.content.Intent;
import android.view.View;

import com.arcsoft.closeli.IPCamApplication;

class ClipImageSettingClickListener
        implements View.OnClickListener {
    final CameraSettingActivity activity;

    ClipImageSettingClickListener(CameraSettingActivity cameraSettingActivity) {
        this.activity = cameraSettingActivity;
    }

    @Override
    public void onClick(View view) {
        IPCamApplication.getTracker().trackEvent("1_Settings_EnterTimingSnapshot");
        Intent intent = new Intent(activity, CameraSettingClipImagesSettingActivity.class);
        intent.putExtra("com.loosafe17see.ali.src", activity.camera.getSrcId());
        // The profile is read without a null check, so it must be loaded before this row can be
        // tapped.
        intent.putExtra("com.loosafe17see.ali.Setting_clip_image_status", activity.profile.bImage);
        intent.putExtra("com.loosafe17see.ali.Setting_clip_image_current_level", activity.profile.sImageTimingLevel);
        intent.putExtra("com.loosafe17see.ali.Setting_clip_image_levles", activity.imageTimingLevels);
        activity.startActivityForResult(intent, 0);
    }
}
