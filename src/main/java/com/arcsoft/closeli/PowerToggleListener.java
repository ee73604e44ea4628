/*
 * Passes each new checked state of the toggle, on or off, straight to the owner's
 * confirmCameraPowerToggle and does nothing else itself.
 */
package com.arcsoft.closeli;

import android.widget.CompoundButton;

class PowerToggleListener implements CompoundButton.OnCheckedChangeListener {
    final MediaPlayerController owner;

    PowerToggleListener(MediaPlayerController mediaPlayerController) {
        this.owner = mediaPlayerController;
    }

    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        this.owner.confirmCameraPowerToggle(checked);
    }
}
