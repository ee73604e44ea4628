/*
 * Click listener whose onClick does nothing, so a view can have a click handler that takes no
 * action.
 */
package com.arcsoft.closeli;

import android.view.View;

/**
 * Empty click handler.
 */
class NoOpClickListener implements View.OnClickListener {

    final MediaPlayerController controller;

    NoOpClickListener(MediaPlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
    }
}
