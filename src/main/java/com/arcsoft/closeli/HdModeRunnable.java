/*
 * Refreshes the controller's bitrate label from the camera's current HD video setting, reaching
 * both through the parent listener.
 */
package com.arcsoft.closeli;

class HdModeRunnable implements Runnable {
    final UpdateStateListenerImpl parent;

    HdModeRunnable(UpdateStateListenerImpl parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.mediaPlayerController.updateBitrateLabel(this.parent.mediaPlayerController.cameraInfo.getHDVideo());
    }
}
