/*
 * Favorite button handler that logs a tracker event, pauses playback, then either reports an
 * over-long selection or queries the timeline range with code 2.
 */
package com.arcsoft.closeli;

import android.view.View;

import com.loosafe17see.ali.R;

class FavoriteClickListener implements View.OnClickListener {
    final MediaPlayerController controller;

    FavoriteClickListener(MediaPlayerController livePlayer) {
        this.controller = livePlayer;
    }

    @Override
    public void onClick(View v) {
        IPCamApplication.getTracker().trackEvent("Timeline_manager_favorite");
        this.controller.setPlaying(false);
        // The selected state means the limit was reached, and the dialog shows the maximum in
        // minutes.
        if (v.isSelected()) {
            this.controller.showErrorDialog(this.controller.activity.getString(R.string.live_recorded_video_reach_max_favorite, new Object[]{Long.valueOf(this.controller.timeline.getMaxSelectionDurationInMunite())}));
            return;
        }
        this.controller.queryTimelineRange(2);
    }
}
