/*
 * Download button handler: it logs two tracker events, pauses playback, then either warns that the
 * selection is too long or queries the timeline range with code 1.
 */
package com.arcsoft.closeli;

import android.view.View;

import com.loosafe17see.ali.R;

class DownloadClickListener implements View.OnClickListener {
    final MediaPlayerController controller;

    DownloadClickListener(MediaPlayerController livePlayer) {
        this.controller = livePlayer;
    }

    @Override
    public void onClick(View v) {
        IPCamApplication.getTracker().trackEvent("Timeline_manager_download");
        IPCamApplication.getTracker().trackEvent("1_Video_MakeClip");
        this.controller.setPlaying(false);
        // A selected button means the selection is over the limit, and the error text includes the
        // maximum length in minutes.
        if (v.isSelected()) {
            this.controller.showErrorDialog(this.controller.activity.getString(R.string.live_recorded_video_max_time_download, new Object[]{Long.valueOf(this.controller.timeline.getMaxSelectionDurationInMunite())}));
            return;
        }
        this.controller.queryTimelineRange(1);
    }
}
