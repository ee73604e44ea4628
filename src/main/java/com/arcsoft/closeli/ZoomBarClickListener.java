/*
 * Hands every click to the owner's bitrate label display, ignoring the clicked view, so any view
 * can share this listener.
 */
package com.arcsoft.closeli;

import android.view.View;

class ZoomBarClickListener implements View.OnClickListener {
    final MediaPlayerController owner;

    ZoomBarClickListener(MediaPlayerController mediaPlayerController) {
        this.owner = mediaPlayerController;
    }

    /**
     * Shows the bitrate label on any click.
     */
    public void onClick(View v) {
        this.owner.showBitrateLabel();
    }
}
