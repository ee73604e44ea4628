/*
 * Dialog button handler that restores the settings switch after a toggle attempt, whichever button
 * is pressed.
 */
package com.arcsoft.closeli;

import android.content.DialogInterface;

class DialogRetryListener implements DialogInterface.OnClickListener {
    final MediaPlayerController controller;
    /**
     * The state that was requested, which a click inverts; for example, true leaves the switch
     * unchecked.
     */
    final boolean enable;

    DialogRetryListener(MediaPlayerController livePlayer, boolean z) {
        this.controller = livePlayer;
        this.enable = z;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.controller.settingsSwitch.setChecked(!this.enable, false);
    }
}
