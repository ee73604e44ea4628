/*
 * Chooses control mode 8 from the mode popup. The popup always closes, but the callback, when not
 * null, is notified only if the mode actually changes.
 */
package com.arcsoft.closeli;

import android.view.View;

class EightModeClickListener implements View.OnClickListener {
    final MediaPlayerController controller;

    EightModeClickListener(MediaPlayerController livePlayer) {
        this.controller = livePlayer;
    }

    @Override
    public void onClick(View v) {
        this.controller.modePopup.dismiss();
        if (this.controller.controlMode != 8) {
            this.controller.controlMode = 8;
            if (this.controller.callback != null) {
                this.controller.callback.onModeChanged();
            }
        }
    }
}
