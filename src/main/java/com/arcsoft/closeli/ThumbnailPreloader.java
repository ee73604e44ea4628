package com.arcsoft.closeli;

/**
 * Loads a camera's timeline thumbnails ahead of scrolling. The controller holds none unless one
 * is set, so TimelineSectionListener skips preloading.
 */
interface ThumbnailPreloader {
    boolean isLoaded();

    void load(String srcId);
}
