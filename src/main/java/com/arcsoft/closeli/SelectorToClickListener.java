package com.arcsoft.closeli;

import android.view.View;

/**
 * The end time is set from the timeline center before the selector is hidden and the selection
 * plays; the counterpart of SelectorFromClickListener.
 */
class SelectorToClickListener implements View.OnClickListener {
    final MediaPlayerController mediaPlayerController;

    SelectorToClickListener(MediaPlayerController mediaPlayerController) {
        this.mediaPlayerController = mediaPlayerController;
    }

    @Override
    public void onClick(View v) {
        IPCamApplication.getTracker().trackEvent("Timeline_manager_set_to");
        mediaPlayerController.timeline.setSelectedEndTime(mediaPlayerController.timeline.getCenterTime());
        mediaPlayerController.showTimelineSelector(false);
        mediaPlayerController.playSelectedTimeline();
    }
}
