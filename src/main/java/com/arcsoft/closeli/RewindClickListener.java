/*
 * Sets isLiveMode, then scrolls the timeline to 15000 ms before the current playback position. For
 * example, a position of 60000 scrolls to 45000.
 */
package com.arcsoft.closeli;

import android.view.View;

class RewindClickListener implements View.OnClickListener {
    final MediaPlayerController owner;

    RewindClickListener(MediaPlayerController mediaPlayerController) {
        this.owner = mediaPlayerController;
    }

    public void onClick(View v) {
        this.owner.isLiveMode = true;
        this.owner.timeline.scrollToTime(this.owner.getPlaybackPosition() - 15000, true);
    }
}
