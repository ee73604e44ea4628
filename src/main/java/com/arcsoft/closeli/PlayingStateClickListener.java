/*
 * Passes each click to the owner's updatePlayingState and keeps no state of its own.
 */
package com.arcsoft.closeli;

import android.view.View;

class PlayingStateClickListener implements View.OnClickListener {
    final MediaPlayerController owner;

    PlayingStateClickListener(MediaPlayerController mediaPlayerController) {
        this.owner = mediaPlayerController;
    }

    public void onClick(View view) {
        this.owner.updatePlayingState();
    }
}
