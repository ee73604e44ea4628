/*
 * Opens the timeline zoom slider by placing the owner's bottomView window beside the expand
 * button, showing it, and setting the vertical seek bar to match the timeline's current scale
 * factor. Placement reads owner state shared with other code: sensorEnabled, isLandscape and
 * bitrateLocation.
 */
package com.arcsoft.closeli;

import android.view.Gravity;
import android.view.View;

class TimelineZoomClickListener implements View.OnClickListener {
    final MediaPlayerController owner;

    TimelineZoomClickListener(MediaPlayerController mediaPlayerController) {
        this.owner = mediaPlayerController;
    }

    public void onClick(View view) {
        // Acts only while the zoom slider is hidden. Pending message 3 on uiHandler is cancelled
        // first.
        if (this.owner.bottomView.getVisibility() != View.VISIBLE) {
            IPCamApplication.getTracker().trackEvent("tap_on_timeline_zoomin");
            this.owner.uiHandler.removeMessages(MediaPlayerController.HIDE_CONTROL_UI_MSG);
            int[] locations = new int[2];
            // locations[1] holds the expand button's screen y, which both layouts subtract from a
            // bitrateLocation entry.
            this.owner.expandButton.getLocationOnScreen(locations);
            // x and y are offsets from the bottom-left corner.
            this.owner.layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
            if (this.owner.sensorEnabled) {
                // x is 10 dp in pixels, so a density of 2 gives 20.
                this.owner.layoutParams.x = (int) (10.0f * this.owner.displayMetrics.density);
                // Landscape uses bitrateLocation[1] and portrait uses bitrateLocation[0].
                this.owner.layoutParams.y = (this.owner.isLandscape ? this.owner.bitrateLocation[1] : this.owner.bitrateLocation[0]) - locations[1];
            } else {
                // The window starts a quarter of the button's width in and spans the other three
                // quarters, so width 400 gives x 100 and width 300.
                this.owner.layoutParams.x = this.owner.expandButton.getWidth() / 4;
                this.owner.layoutParams.y = this.owner.bitrateLocation[1] - locations[1];
                this.owner.layoutParams.width = (this.owner.expandButton.getWidth() * 3) / 4;
            }
            // The layout is updated before the view is made visible, so it appears at the new
            // position.
            this.owner.windowManager.updateViewLayout(this.owner.bottomView, this.owner.layoutParams);
            this.owner.bottomView.setVisibility(View.VISIBLE);
            Logger.info("MediaPlayerController", "timeline zoom value : " + ((int) (((this.owner.timeline.getScaleFactor() - this.owner.timeline.getMinScaleFactor()) * ((float) this.owner.verticalSeekBar.getMax())) / (this.owner.timeline.getMaxScaleFactor() - this.owner.timeline.getMinScaleFactor()))));
            // Maps the scale factor onto the bar. Example: scale 2 above the minimum, max 100 and a
            // factor range of 4 give progress 50.
            this.owner.verticalSeekBar.setProgress((int) (((this.owner.timeline.getScaleFactor() - this.owner.timeline.getMinScaleFactor()) * ((float) this.owner.verticalSeekBar.getMax())) / (this.owner.timeline.getMaxScaleFactor() - this.owner.timeline.getMinScaleFactor())));
        }
    }
}
