/*
 * Forwards each click straight to the owner's openEvents, with no tracking or state checks of its
 * own.
 */
package com.arcsoft.closeli;

import android.view.View;

class EventsButtonClickListener implements View.OnClickListener {
    final MediaPlayerController owner;

    EventsButtonClickListener(MediaPlayerController mediaPlayerController) {
        this.owner = mediaPlayerController;
    }

    public void onClick(View view) {
        this.owner.openEvents();
    }
}
