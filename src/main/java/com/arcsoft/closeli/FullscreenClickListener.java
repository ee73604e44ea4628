/*
 * Toggles full screen. It tracks the tap, then calls the owner's onRotationLockChanged with the
 * opposite of isLandscape: false when in landscape, true when in portrait.
 */
package com.arcsoft.closeli;

import android.view.View;

class FullscreenClickListener implements View.OnClickListener {
    final MediaPlayerController owner;

    FullscreenClickListener(MediaPlayerController mediaPlayerController) {
        this.owner = mediaPlayerController;
    }

    public void onClick(View view) {
        IPCamApplication.getTracker().trackEvent("1_Video_FullScreen");
        if (this.owner.isLandscape) {
            this.owner.onRotationLockChanged(false);
        } else {
            this.owner.onRotationLockChanged(true);
        }
    }
}
