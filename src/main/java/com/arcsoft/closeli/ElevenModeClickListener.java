/*
 * Chooses control mode 11 from the mode popup. The popup always closes, and the mode is set and
 * the callback, if any, notified only when 11 is not already active.
 */
package com.arcsoft.closeli;

import android.view.View;

class ElevenModeClickListener implements View.OnClickListener {
    final MediaPlayerController controller;

    ElevenModeClickListener(MediaPlayerController livePlayer) {
        this.controller = livePlayer;
    }

    @Override
    public void onClick(View v) {
        this.controller.modePopup.dismiss();
        if (this.controller.controlMode != 11) {
            this.controller.controlMode = 11;
            if (this.controller.callback != null) {
                this.controller.callback.onModeChanged();
            }
        }
    }
}
