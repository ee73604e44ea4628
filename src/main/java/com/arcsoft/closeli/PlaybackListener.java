package com.arcsoft.closeli;

/**
 * Listens to player events.
 */
interface PlaybackListener {
    /**
     * Callback when the player starts playing. It is separate from visibility changes.
     */
    void onPlayStarted();

    /**
     * Callback when player view visibility changes.
     *
     * @param isVisible Whether player view appears visible to the user.
     */
    void onVisibilityChanged(boolean isVisible);
}
