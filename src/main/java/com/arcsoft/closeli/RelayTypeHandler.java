package com.arcsoft.closeli;

/**
 * Receives the relay type the player reports for a stream, and logs which stream went through
 * the relay.
 */
class RelayTypeHandler {
    final MediaPlayerController mediaPlayerController;

    RelayTypeHandler(MediaPlayerController mediaPlayerController) {
        this.mediaPlayerController = mediaPlayerController;
    }

    void onRelayType(int streamId) {
        Logger.info("MediaPlayerController", "relay stream " + streamId + " of " + mediaPlayerController.cameraInfo.getSrcId());
    }
}
