package com.arcsoft.closeli.utils;

/**
 * A thumbnail to show: where it comes from (its URL or server path, the key of the thumbnail
 * cache) and the key it is filed under.
 */
public class ThumbnailItem {
    private final String path;
    private final String key;

    public ThumbnailItem(String path, String key) {
        this.path = path;
        this.key = key;
    }

    public String getPath() {
        return path;
    }

    public String getKey() {
        return key;
    }
}
