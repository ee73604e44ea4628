package com.arcsoft.privarex;

import android.view.View;

/**
 * Opens the owner's events view on any click.
 */
class EventsClickListener implements View.OnClickListener {
    final MediaPlayerController owner;

    EventsClickListener(MediaPlayerController mediaPlayerController) {
        this.owner = mediaPlayerController;
    }

    public void onClick(View view) {
        this.owner.openEvents();
    }
}
