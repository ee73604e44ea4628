/*
 * On any click, asks the shared MediaPlayerController to hide its audio tips.
 */
package com.arcsoft.closeli;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final MediaPlayerController controller;

    ActionClickListener(MediaPlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.hideAudioTips();
    }
}
