package com.arcsoft.closeli;

import android.view.View;

class GoLiveClickListener implements View.OnClickListener {
    final MediaPlayerController owner;

    GoLiveClickListener(MediaPlayerController mediaPlayerController) {
        this.owner = mediaPlayerController;
    }

    /**
     * Jumps to live: tells the controller, hides the refresh layout, seeks to now, moves the timeline
     * and stops its refresh.
     */
    public void onClick(View view) {
        IPCamApplication.getTracker().trackEvent("1_Video_GoLive");
        if (this.owner.controller != null) {
            this.owner.controller.setDeviceId(this.owner.cameraInfo.getSrcId());
        }
        this.owner.refreshLayout.setVisibility(View.GONE);
        this.owner.seekToTime(System.currentTimeMillis());
        this.owner.timeline.moveToCurrentTime();
        this.owner.stopTimelineRefresh();
        if (AppConfig.hideBottomBarOnLive) {
            this.owner.replayLayout.setVisibility(View.GONE);
        }
    }
}
