package com.arcsoft.closeli;

/**
 * Listens to player events.
 */
interface PlaybackListener {
    /**
     * Callback when the fisheye view mode changes. It is separate from cruise changes.
     */
    void onModeChanged();

    /**
     * Callback when the fisheye cruise (revolve) is switched on or off.
     *
     * @param isVisible Whether the cruise is now on.
     */
    void onRevolveChanged(boolean isVisible);

    /** The play button was pressed. */
    void onPlayClick();

    /** The pause button was pressed. */
    void onPauseClick();
}
