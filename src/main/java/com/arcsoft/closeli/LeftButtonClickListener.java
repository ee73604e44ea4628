/*
 * Routes clicks to the owner's fisheye mode chooser, always anchored on the owner's leftButton, so
 * every view using this listener opens it there.
 */
package com.arcsoft.closeli;

import android.view.View;

class LeftButtonClickListener implements View.OnClickListener {
    final MediaPlayerController owner;

    LeftButtonClickListener(MediaPlayerController mediaPlayerController) {
        this.owner = mediaPlayerController;
    }

    /**
     * Passes the owner's leftButton, not the clicked view.
     */
    public void onClick(View view) {
        this.owner.showFisheyeModes(this.owner.leftButton);
    }
}
