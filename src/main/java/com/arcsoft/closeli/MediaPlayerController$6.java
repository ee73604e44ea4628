/*
 * Switches the rotation lock on a click by passing the inverse of the controller's current
 * isLandscape flag, so landscape requests false and portrait requests true.
 */
package com.arcsoft.closeli;

import android.view.View;

class MediaPlayerController$6
        implements View.OnClickListener {
    final MediaPlayerController mediaPlayerController;

    MediaPlayerController$6(MediaPlayerController mediaPlayerController) {
        this.mediaPlayerController = mediaPlayerController;
    }

    @Override
    public void onClick(View v) {
        mediaPlayerController.onRotationLockChanged(!mediaPlayerController.isLandscape);
    }
}
