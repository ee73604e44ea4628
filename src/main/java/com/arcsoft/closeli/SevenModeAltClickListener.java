/*
 * Chooses control mode 7 from the mode popup. The popup always closes, and the mode is set and the
 * callback, when present, notified only if 7 is not current.
 */
package com.arcsoft.closeli;

import android.view.View;

class SevenModeAltClickListener implements View.OnClickListener {
    final MediaPlayerController controller;

    SevenModeAltClickListener(MediaPlayerController livePlayer) {
        this.controller = livePlayer;
    }

    @Override
    public void onClick(View v) {
        this.controller.modePopup.dismiss();
        if (this.controller.controlMode != 7) {
            this.controller.controlMode = 7;
            if (this.controller.callback != null) {
                this.controller.callback.onModeChanged();
            }
        }
    }
}
