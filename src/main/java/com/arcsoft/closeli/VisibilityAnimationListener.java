/*
 * When the animation ends, makes the target view visible if showOnEnd is positive and gone
 * otherwise; start and repeat are ignored.
 */
package com.arcsoft.closeli;

import android.view.View;
import android.view.animation.Animation;

class VisibilityAnimationListener implements Animation.AnimationListener {
    final MediaPlayerController controller;
    /**
     * Used as a flag: any value above 0 shows the view, while 0 or a negative value hides it.
     */
    final int showOnEnd;
    final View targetView;

    VisibilityAnimationListener(MediaPlayerController controller, int showOnEnd, View targetView) {
        this.controller = controller;
        this.showOnEnd = showOnEnd;
        this.targetView = targetView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (showOnEnd > 0) {
            targetView.setVisibility(View.VISIBLE);
        } else {
            targetView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
