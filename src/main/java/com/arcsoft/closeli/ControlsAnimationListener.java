/*
 * Acts only when its animation ends. It then posts message 20 to the owner's uiHandler, to be
 * delivered 4000 ms later.
 */
package com.arcsoft.closeli;

import android.view.animation.Animation;

class ControlsAnimationListener implements Animation.AnimationListener {
    final MediaPlayerController owner;

    ControlsAnimationListener(MediaPlayerController mediaPlayerController) {
        this.owner = mediaPlayerController;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        this.owner.uiHandler.sendEmptyMessageDelayed(20, 4000);
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
