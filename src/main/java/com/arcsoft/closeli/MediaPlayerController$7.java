package com.arcsoft.closeli;

import android.widget.CompoundButton;

/**
 * The checkbox state is applied directly, unlike the click handler, which toggles based on
 * isLandscape.
 */
class MediaPlayerController$7
        implements CompoundButton.OnCheckedChangeListener {
    final MediaPlayerController mediaPlayerController;

    MediaPlayerController$7(MediaPlayerController mediaPlayerController) {
        this.mediaPlayerController = mediaPlayerController;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mediaPlayerController.onRotationLockChanged(isChecked);
    }
}
