/*
 * Click handler that hides the PTZ controls through the controller on every click, whatever view
 * was clicked.
 */
package com.arcsoft.closeli;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
    final MediaPlayerController controller;

    ToggleClickListener(MediaPlayerController livePlayer) {
        this.controller = livePlayer;
    }

    @Override
    public void onClick(View v) {
        this.controller.hidePtz();
    }
}
