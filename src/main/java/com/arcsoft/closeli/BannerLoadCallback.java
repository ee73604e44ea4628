/*
 * Receives the loaded banner list and inflates one view per banner into the controller's flipper.
 * It then uses the flipper's total child count to decide whether the bottom timeline area is shown
 * and whether flipping starts. That count also includes views added earlier, such as the
 * missed-event container that MissedEventLoadTask adds before starting this load.
 */
package com.arcsoft.closeli;

import android.os.Build;
import android.view.View;
import android.view.animation.Animation;

import com.arcsoft.closeli.timeline.BannerDataCallback;
import com.arcsoft.closeli.timeline.BannerItem;
import com.arcsoft.closeli.timeline.BannerViewFactory;

import java.util.List;

class BannerLoadCallback implements BannerDataCallback {
    final MediaPlayerController controller;

    BannerLoadCallback(MediaPlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onBannersLoaded(List<BannerItem> banners, String type) {
        // Does nothing once the activity is gone or finishing. isDestroyed only exists from API 17
        // (JELLY_BEAN_MR1), so older devices check isFinishing alone.
        if (controller.activity == null || controller.activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && controller.activity.isDestroyed())) {
            return;
        }

        if (banners != null && banners.size() > 0 && controller.bannerFlipper != null) {
            Logger.info("MediaPlayerController", String.format("banner size = [%s], bannerType = [%s]", banners.size(), type));
            for (BannerItem bean : banners) {
                View view = BannerViewFactory.inflateBannerView(controller.activity, bean);
                // Banners whose view could not be inflated come back as null and are skipped.
                if (view != null) {
                    controller.bannerFlipper.addView(view);
                }
            }
        }
        if (controller.bannerFlipper != null) {
            int count = controller.bannerFlipper.getChildCount();
            // With two or more children, a listener that sets each flip's interval is attached and
            // flipping starts. A single child is shown without flipping, and zero children hide
            // the area.
            if (count > 1) {
                controller.bottomTimelineView.setVisibility(View.VISIBLE);
                Animation bfaa = controller.bannerFlipper.getInAnimation();
                if (bfaa != null) {
                    bfaa.setAnimationListener(new BannerFlipAnimationListener(this));
                }
                controller.bannerFlipper.startFlipping();
            } else if (count == 1) {
                controller.bottomTimelineView.setVisibility(View.VISIBLE);
            } else {
                controller.bottomTimelineView.setVisibility(View.GONE);
            }
        }
    }
}
