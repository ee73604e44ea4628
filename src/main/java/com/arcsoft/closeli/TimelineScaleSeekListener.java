/*
 * Drives the timeline's zoom from a seek bar. Touch down and release bracket a scaling flag on the
 * timeline, and every progress change is turned into a scale factor and applied.
 */
package com.arcsoft.closeli;

import android.widget.SeekBar;

class TimelineScaleSeekListener
        implements SeekBar.OnSeekBarChangeListener {
    final MediaPlayerController mediaPlayerController;

    TimelineScaleSeekListener(MediaPlayerController mediaPlayerController) {
        this.mediaPlayerController = mediaPlayerController;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mediaPlayerController.timeline.setIsScaling(false);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // isScaling stays true from touch down until release.
        mediaPlayerController.timeline.setIsScaling(true);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Linear map from progress 0..max onto min..max scale. Example: max 100, scale 1 to 11,
        // progress 50 gives 50 * 10 / 100 + 1 = 6.
        double adjust = progress * (mediaPlayerController.timeline.getMaxScaleFactor() - mediaPlayerController.timeline.getMinScaleFactor())
                / (double) seekBar.getMax() + mediaPlayerController.timeline.getMinScaleFactor();
        // fromUser is not checked, so progress set from code is also applied here.
        mediaPlayerController.timeline.applyScaleFactor(adjust);
    }
}
