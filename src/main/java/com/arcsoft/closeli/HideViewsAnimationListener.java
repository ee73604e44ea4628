package com.arcsoft.closeli;

import android.view.animation.Animation;

class HideViewsAnimationListener implements Animation.AnimationListener {
    final MediaPlayerController owner;

    HideViewsAnimationListener(MediaPlayerController mediaPlayerController) {
        this.owner = mediaPlayerController;
    }

    public void onAnimationStart(Animation animation) {
    }

    /**
     * The views are hidden only after the hide animation ends, so the animation itself stays
     * visible.
     */
    public void onAnimationEnd(Animation animation) {
        this.owner.dateText2.setVisibility(8);
        this.owner.bottomCenterLayout.setVisibility(8);
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
