/*
 * Acts only when its animation ends. It then hides the record message text and the bottom center
 * layout with GONE, so neither keeps its layout space afterwards.
 */
package com.arcsoft.closeli;

import android.view.View;
import android.view.animation.Animation;

class HideViewsAnimationListener implements Animation.AnimationListener {
    final MediaPlayerController owner;

    HideViewsAnimationListener(MediaPlayerController mediaPlayerController) {
        this.owner = mediaPlayerController;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        this.owner.recordMsgText.setVisibility(View.GONE);
        this.owner.bottomCenterLayout.setVisibility(View.GONE);
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
