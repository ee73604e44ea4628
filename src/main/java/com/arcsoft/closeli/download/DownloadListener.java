package com.arcsoft.closeli.download;

/**
 * Told that the download of a file (by its URL) changed: progress, state, finished. Listeners
 * name the method in two ways; each overrides the one it uses, and both are called.
 */
public interface DownloadListener {
    default void onDownloadChanged(String url) {
    }

    default void onDownloadUpdated(String url) {
    }
}
