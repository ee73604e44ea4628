/*
 * Touch handler on the player controls. It restarts their auto-hide timer on every touch and takes
 * a snapshot when the finger lifts while the fullscreen button is enabled.
 */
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
        // Restarts the delayed hiding of the controls (message 10013).
        if (AppConfig.controllerHideDelay > 0) {
            controller.uiHandler.removeMessages(10013);
            controller.uiHandler.sendEmptyMessageDelayed(10013, AppConfig.controllerHideDelay);
        }
        if (controller.fullscreenButton.isEnabled()
                && event.getAction() == MotionEvent.ACTION_UP) {
            controller.takeSnapshot();
        }
        // Returning true claims the whole gesture, so later events, including ACTION_UP, keep
        // arriving here.
        return true;
    }
}
