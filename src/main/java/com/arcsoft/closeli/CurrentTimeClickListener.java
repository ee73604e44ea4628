package com.arcsoft.closeli;

import android.view.View;

/**
 * A tap on the current time stops playback, or opens the date panel when nothing plays.
 */
class CurrentTimeClickListener implements View.OnClickListener {
    final MediaPlayerController owner;

    CurrentTimeClickListener(MediaPlayerController mediaPlayerController) {
        this.owner = mediaPlayerController;
    }

    @Override
    public void onClick(View v) {
        this.owner.togglePlayback();
    }
}
