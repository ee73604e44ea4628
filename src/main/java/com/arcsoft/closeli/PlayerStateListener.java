/*
 * Receives a player's status, error, completion, preparation, size, buffering, rendering and zoom
 * events; VideoPlayer calls each registered listener for every event.
 */
package com.arcsoft.closeli;

public interface PlayerStateListener {
    public void onStatusChanged(Startable player, int status);
    public void onError(Startable player, int status, int error);
    public void onCompletion(Startable player);
    public void onPrepared(Startable player);
    public void onVideoSizeChanged(Startable player);
    public void onBufferingChanged(Startable player, boolean isBuffering);
    public void onRenderingStart(Startable player, boolean isRendering);
    public void onMagicZoomChanged(int zoom);
}
