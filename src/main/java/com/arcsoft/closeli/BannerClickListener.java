/*
 * Reacts to a tap on a timeline banner. It records tracking events, then opens either the DVR plan
 * purchase flow or an in-app web page, chosen by the BannerItem stored as the tapped view's tag. A
 * null view or a view with no tag falls back to the purchase flow. A tag whose redirect URL is
 * empty does nothing beyond the tracking.
 */
package com.arcsoft.closeli;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.arcsoft.closeli.timeline.BannerClickCallback;
import com.arcsoft.closeli.timeline.BannerItem;

class BannerClickListener implements BannerClickCallback {

    final MediaPlayerController controller;

    BannerClickListener(MediaPlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onBannerClicked(View view) {
        // Service status 2 also logs the remaining days before expiry, after setting the tracking
        // prefix to "1".
        if (controller.cameraInfo.getServiceStatus() == 2) {
            AppConfig.trackingPrefix = "1";
            IPCamApplication.getTracker().trackEvent("4_LIVE_AD_CLICK_DAY", "leftDay", "" + controller.cameraInfo.getRemainingDaysToBeExpire());

        }
        IPCamApplication.getTracker().trackEvent("1_Click_Timeline_Ads");

        if (view != null && view.getTag() != null) {
            BannerItem bean = (BannerItem) view.getTag();
            Logger.info("MediaPlayerController", String.format("TimelineBannerBean redirectUrl = [%s]", bean.redirectUrl));
            // The literal "default", in any case, selects the purchase flow instead of being
            // treated as a URL.
            if ("default".equalsIgnoreCase(bean.redirectUrl)) {
                controller.openDvrPlanPurchase();

            } else if (!TextUtils.isEmpty(bean.redirectUrl)) {

                Intent intent = new Intent(controller.activity, WebViewActivity.class);
                intent.putExtra("com.loosafe17see.ali..url", bean.redirectUrl);
                intent.putExtra("com.loosafe17see.ali..changetitle", true);
                controller.activity.startActivity(intent);

            }
        } else {
            controller.openDvrPlanPurchase();
        }
    }

}
