package com.arcsoft.closeli.utils;

/**
 * Told by a ThumbnailLoader that the shown thumbnails should be redrawn.
 */
public interface ThumbnailCallbacks {
    void onViewUpdate(boolean active);
}
