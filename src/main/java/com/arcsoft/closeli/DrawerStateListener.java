/*
 * Maps the three drawer choices to light levels on the controller: open sets 1, close sets 0 and
 * auto sets 2. Each value goes straight to setLightLevel without comparing it to the current
 * level.
 */
package com.arcsoft.closeli;

import com.arcsoft.closeli.widget.drawerview.DrawerControlListener;

class DrawerStateListener implements DrawerControlListener {
    final MediaPlayerController controller;

    DrawerStateListener(MediaPlayerController livePlayer) {
        this.controller = livePlayer;
    }

    @Override
    public void onOpenSelected() {
        this.controller.setLightLevel(1);
    }

    @Override
    public void onCloseSelected() {
        this.controller.setLightLevel(0);
    }

    @Override
    public void onAutoSelected() {
        this.controller.setLightLevel(2);
    }
}
