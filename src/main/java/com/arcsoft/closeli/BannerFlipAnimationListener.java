/*
 * Attached by BannerLoadCallback to the banner flipper's in-animation, and only when the flipper
 * holds at least two views. Each time a flip animation starts, it sets the flipper's interval from
 * the BannerItem tag on the view that will show next. End and repeat events are ignored.
 */
package com.arcsoft.closeli;

import android.view.View;
import android.view.animation.Animation;

import com.arcsoft.closeli.timeline.BannerItem;

class BannerFlipAnimationListener implements Animation.AnimationListener {
    final BannerLoadCallback owner;

    BannerFlipAnimationListener(BannerLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The next view's BannerItem gives its duration in seconds, set in milliseconds, e.g. 5 becomes 5000.
        // Views without a tag get 3000.
        View view = owner.controller.bannerFlipper.getNextView();
        if (view != null && view.getTag() != null) {
            BannerItem tag = (BannerItem) view.getTag();
            if (tag != null) {
                // BannerItem durations are in seconds and setFlipInterval takes milliseconds.
                owner.controller.bannerFlipper.setFlipInterval(tag.duration * 1000);
            } else {
                owner.controller.bannerFlipper.setFlipInterval(3000);
            }
        } else {
            owner.controller.bannerFlipper.setFlipInterval(3000);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
