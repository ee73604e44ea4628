package com.arcsoft.closeli.utils;

/** The items of an EventThumbnailLoader gallery, and its notice that drawn thumbnails changed. */
public interface ThumbnailCallback {
    ThumbnailItem getThumbnail(int index);

    /** A thumbnail was loaded; index is -1 when any of the shown ones may have changed. */
    void onThumbnailChanged(int index);
}
