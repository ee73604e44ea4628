/*
 * Sends command 7 with -1 on each click, the opposite step of the zoom-in handler's +1.
 */
package com.arcsoft.closeli;

import android.view.View;

class ZoomOutClickListener implements View.OnClickListener {
    final MediaPlayerController controller;

    ZoomOutClickListener(MediaPlayerController livePlayer) {
        this.controller = livePlayer;
    }

    @Override
    public void onClick(View v) {
        this.controller.sendCommand(7, Integer.valueOf(-1));
    }
}
