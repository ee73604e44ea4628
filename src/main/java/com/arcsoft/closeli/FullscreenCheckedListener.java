/*
 * Check-change handler that hands the button's new checked state, unchanged, to the media player
 * controller's rotation-lock handling. The controller decides what each state means.
 */
package com.arcsoft.closeli;

import android.widget.CompoundButton;

class FullscreenCheckedListener
        implements CompoundButton.OnCheckedChangeListener {
    final MediaPlayerController mediaPlayerController;

    FullscreenCheckedListener(MediaPlayerController mediaPlayerController) {
        this.mediaPlayerController = mediaPlayerController;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mediaPlayerController.onRotationLockChanged(isChecked);
    }
}
