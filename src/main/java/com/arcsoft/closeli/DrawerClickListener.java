package com.arcsoft.closeli;

import android.view.View;

/**
 * A tap on the light drawer opens or closes its choices.
 */
class DrawerClickListener implements View.OnClickListener {
    final MediaPlayerController owner;

    DrawerClickListener(MediaPlayerController mediaPlayerController) {
        this.owner = mediaPlayerController;
    }

    @Override
    public void onClick(View v) {
        this.owner.liveDrawerView.toggleContainer();
    }
}
