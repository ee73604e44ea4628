/*
 * Chooses the target screen by device type. ChangXing opens the service activity, and every other
 * AppConfig device type opens the DVR plan purchase screen.
 */
package com.arcsoft.closeli;

import android.view.View;

class ServiceOrPurchaseClickListener implements View.OnClickListener {
    final MediaPlayerController owner;

    ServiceOrPurchaseClickListener(MediaPlayerController mediaPlayerController) {
        this.owner = mediaPlayerController;
    }

    public void onClick(View view) {
        if (AppConfig.deviceType == DeviceType.ChangXing) {
            this.owner.openServiceActivity();
        } else {
            this.owner.openDvrPlanPurchase();
        }
    }
}
