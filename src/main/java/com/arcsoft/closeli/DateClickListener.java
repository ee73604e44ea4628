/*
 * Handles a tap on the timeline date. It logs the click, records a select-date event with the
 * tracker, then asks the owner to show its time selection dialog.
 */
package com.arcsoft.closeli;

import android.view.View;

class DateClickListener implements View.OnClickListener {
    final MediaPlayerController owner;

    DateClickListener(MediaPlayerController mediaPlayerController) {
        this.owner = mediaPlayerController;
    }

    public void onClick(View v) {
        Logger.info("MediaPlayerController", "timeline date click!!!!!!!!!");
        IPCamApplication.getTracker().trackEvent("1_Video_SelectDate");
        this.owner.showTimeSelectDialog();
    }
}
