/*
 * Sets the timeline selection's start to the time at the timeline's center. It then hides the
 * selector and plays the selected range, and the tap is recorded as a tracker event.
 */
package com.arcsoft.closeli;

import android.view.View;

class SelectorFromClickListener
        implements View.OnClickListener {
    final MediaPlayerController mediaPlayerController;

    SelectorFromClickListener(MediaPlayerController mediaPlayerController) {
        this.mediaPlayerController = mediaPlayerController;
    }

    @Override
    public void onClick(View v) {

        IPCamApplication.getTracker().trackEvent("Timeline_manager_set_from");
        mediaPlayerController.timeline.setSelectedStartTime(mediaPlayerController.timeline.getCenterTime());
        mediaPlayerController.showTimelineSelector(false);
        mediaPlayerController.playSelectedTimeline();

    }
}
