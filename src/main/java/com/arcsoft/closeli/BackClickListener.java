/*
 * Handles the back button on the player. It logs a go-back event to the tracker, then releases the
 * owner's controller if one is set.
 */
package com.arcsoft.closeli;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final MediaPlayerController owner;

    BackClickListener(MediaPlayerController mediaPlayerController) {
        this.owner = mediaPlayerController;
    }

    public void onClick(View view) {
        IPCamApplication.getTracker().trackEvent("1_Video_GoBack");
        // With no controller, a click only records the tracker event.
        if (this.owner.controller != null) {
            this.owner.controller.release();
        }
    }
}
