/*
 * Zooms the timeline out by one step and keeps the vertical seek bar in sync. It subtracts a fifth
 * of the bar's max from its progress, maps the result onto the scale-factor range, applies it,
 * then sets the bar from the scale the timeline reports back.
 */
package com.arcsoft.closeli;

import android.view.View;

class TimelineZoomOutListener
        implements View.OnClickListener {
    final MediaPlayerController mediaPlayerController;

    TimelineZoomOutListener(MediaPlayerController mediaPlayerController) {
        this.mediaPlayerController = mediaPlayerController;
    }

    @Override
    public void onClick(View v) {
        IPCamApplication.getTracker().trackEvent("tap_on_timeline_zoomout");

        // Same linear map as zooming in, but one step lower. With max 100, progress 40 and a range
        // of 1 to 5, (40 - 20) * 4 / 100 + 1 gives 1.8. With progress 10 the result is 0.6, which
        // is below the minimum scale.
        double adjust = (mediaPlayerController.verticalSeekBar.getProgress() - mediaPlayerController.verticalSeekBar
                .getMax() / 5)
                * (mediaPlayerController.timeline.getMaxScaleFactor() - mediaPlayerController.timeline
                .getMinScaleFactor()) / (double) mediaPlayerController.verticalSeekBar.getMax()
                + mediaPlayerController.timeline.getMinScaleFactor();
        mediaPlayerController.timeline.applyScaleFactor(adjust);

        // Reading back getScaleFactor means the bar reflects whatever applyScaleFactor kept. For
        // 1.8 this gives (1.8 - 1) * 100 / 4, so progress becomes 20.
        mediaPlayerController.verticalSeekBar
                .setProgress((int) ((mediaPlayerController.timeline.getScaleFactor() - mediaPlayerController.timeline
                        .getMinScaleFactor()) * mediaPlayerController.verticalSeekBar.getMax()
                        / (mediaPlayerController.timeline.getMaxScaleFactor() - mediaPlayerController.timeline
                        .getMinScaleFactor())));
    }
}
