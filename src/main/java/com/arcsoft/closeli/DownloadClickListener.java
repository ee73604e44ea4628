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
        IPCamApplication.getInstance().trackEvent("Timeline_manager_download");
        // Both events are tracked on every click, before the selection check.
        IPCamApplication.getInstance().trackEvent("1_Video_MakeClip");
        this.controller.setPlaying(false);
        // A selected button blocks the download. The dialog reports the maximum selection duration
        // instead.
        if (v.isSelected()) {
            MediaPlayerController.showErrorDialog(this.controller, this.controller.activity.getString(R.string.live_recorded_video_max_time_download, new Object[]{Long.valueOf(this.controller.timeline.getMaxSelectionDurationInMunite())}));
            return;
        }
        // Action 1. Share uses 0 and favorite uses 2.
        MediaPlayerController.startTimelineAction(this.controller, 1);
    }
}
