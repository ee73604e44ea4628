/*
 * Passes any click on its view to the owning controller's openEvents.
 */
package com.arcsoft.closeli;

import android.view.View;

class OpenEventsClickListener implements View.OnClickListener {
    final MediaPlayerController owner;

    OpenEventsClickListener(MediaPlayerController mediaPlayerController) {
        this.owner = mediaPlayerController;
    }

    public void onClick(View view) {
        this.owner.openEvents();
    }
}
