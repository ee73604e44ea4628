/*
 * Share button handler that logs a tracker event, pauses playback, then either reports an
 * over-long selection or queries the timeline range with code 0.
 */
package com.arcsoft.closeli;

import android.view.View;

import com.loosafe17see.ali.R;

class ShareClickListener implements View.OnClickListener {
    final MediaPlayerController controller;

    ShareClickListener(MediaPlayerController livePlayer) {
        this.controller = livePlayer;
    }

    @Override
    public void onClick(View v) {
        IPCamApplication.getTracker().trackEvent("Timeline_manager_share");
        this.controller.setPlaying(false);
        // The selected state means the limit was reached, and the message shows the maximum in
        // minutes.
        if (v.isSelected()) {
            this.controller.showErrorDialog(this.controller.activity.getString(R.string.live_recorded_video_max_time_share, new Object[]{Long.valueOf(this.controller.timeline.getMaxSelectionDurationInMunite())}));
            return;
        }
        this.controller.queryTimelineRange(0);
    }
}
