/*
 * Toggles the owner's revolve state on each click and reports each change through the owner's
 * callback.
 */
package com.arcsoft.closeli;

import android.view.View;

class RevolveToggleListener implements View.OnClickListener {
    final MediaPlayerController owner;

    RevolveToggleListener(MediaPlayerController mediaPlayerController) {
        this.owner = mediaPlayerController;
    }

    /**
     * Flips revolveActive and tells the callback the new state before storing it.
     */
    public void onClick(View view) {
        // The callback runs before the field is written, so code reading revolveActive inside it
        // still sees the old value.
        if (!this.owner.revolveActive) {
            this.owner.callback.onRevolveChanged(true);
            this.owner.revolveActive = true;
            return;
        }
        this.owner.callback.onRevolveChanged(false);
        this.owner.revolveActive = false;
    }
}
