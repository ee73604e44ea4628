/*
 * Sends command 7 with +1 on each click; the zoom-out handler sends the same command with -1.
 */
package com.arcsoft.closeli;

import android.view.View;

class ZoomInClickListener implements View.OnClickListener {
    final MediaPlayerController controller;

    ZoomInClickListener(MediaPlayerController livePlayer) {
        this.controller = livePlayer;
    }

    @Override
    public void onClick(View v) {
        this.controller.sendCommand(7, Integer.valueOf(1));
    }
}
