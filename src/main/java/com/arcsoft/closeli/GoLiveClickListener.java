package com.arcsoft.closeli;

import android.view.View;

class GoLiveClickListener implements View.OnClickListener {
    final MediaPlayerController owner;

    GoLiveClickListener(MediaPlayerController mediaPlayerController) {
        this.owner = mediaPlayerController;
    }

    /**
     * Jumps to live: tells the controller, hides the bottom bar, seeks to now, moves the timeline
     * and stops its refresh.
     */
    public void onClick(View view) {
        IPCamApplication.getTracker().trackEvent("1_Video_GoLive");
        if (this.owner.controller != null) {
            this.owner.controller.setDeviceId(this.owner.cameraInfo.getSrcId());
        }
        this.owner.bottomBarLayout.setVisibility(View.GONE);
        this.owner.seekToTime(System.currentTimeMillis());
        this.owner.timeline.moveToCurrentTime();
        this.owner.stopTimelineRefresh();
        if (AppConfig.hideBottomBarOnLive) {
            this.owner.bottomBar2.setVisibility(View.GONE);
        }
    }
}
