/*
 * Handles taps on the experience-video button in the grid footer. It logs a tracking event and
 * starts the experience-video activity from the host page's activity.
 */
package com.arcsoft.ipcameratablet;

import android.content.Intent;
import android.view.View;

import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.ui.ExperienceHemuRecordedVideoActivity;

class ExperienceVideoClickListener implements View.OnClickListener {
    final CameraListAdapter owner;
    ExperienceVideoClickListener(CameraListAdapter host) {
        owner = host;
    }

    @Override
    public void onClick(View v) {
        IPCamApplication.getTracker().trackEvent("1_Main_List_ExperienceVideo");
        // No extras are added to the intent.
        Intent intent = new Intent(owner.host.activity, ExperienceHemuRecordedVideoActivity.class);
        owner.host.activity.startActivity(intent);
    }

}
