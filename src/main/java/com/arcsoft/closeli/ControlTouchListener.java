package com.arcsoft.closeli;

import android.view.MotionEvent;
import android.view.View;

class ControlTouchListener implements View.OnTouchListener {
    final MediaPlayerController controller;

    ControlTouchListener(MediaPlayerController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A snapshot is taken on finger-up only while the fullscreen button is enabled. Returning
        // true consumes every touch.
        if (controller.fullscreenButton.isEnabled()
                && event.getAction() == MotionEvent.ACTION_UP) {
            controller.takeSnapshot();
        }
        return true;
    }
}
