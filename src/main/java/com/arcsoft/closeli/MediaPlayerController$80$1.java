package com.arcsoft.closeli;

/**
 * Reapplies the HD mode that cameraInfo currently reports.
 */
class MediaPlayerController$80$1 implements Runnable {
    final MediaPlayerController$80 parent;

    MediaPlayerController$80$1(MediaPlayerController$80 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.mediaPlayerController.setHdVideoMode(this.parent.mediaPlayerController.cameraInfo.getHDVideo());
    }
}
