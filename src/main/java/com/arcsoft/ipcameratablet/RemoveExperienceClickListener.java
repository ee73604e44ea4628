/*
 * Closes the experience-video banner in the grid footer. It records a tracking event and commits
 * false to the preference that CameraListAdapter checks before showing the banner. It then hides
 * the banner in this slot's cached view and asks the grid adapter to redraw.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;

import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.loosafe17see.ali.R;

class RemoveExperienceClickListener implements View.OnClickListener {
    final CameraListAdapter owner;
    final CameraSlot item;
    final PreferenceStore prefs;

    RemoveExperienceClickListener(CameraListAdapter host, PreferenceStore store, CameraSlot cameraSlot) {
        owner = host;
        prefs = store;
        item = cameraSlot;
    }

    @Override
    public void onClick(View v) {
        IPCamApplication.getTracker().trackEvent("1_Main_List_RemoveExperienceVideo");
        prefs.putBoolean("com.loosafe17see.ali.ExperienceHemuRecordedVideo", false)
                .commit();
        item.view.root.findViewById(R.id.iv_footer_experience_hemu_recorded_video_rl).setVisibility(View.GONE);
        owner.host.gridAdapter.notifyDataSetChanged();
    }

}
