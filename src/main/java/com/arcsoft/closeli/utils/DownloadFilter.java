package com.arcsoft.closeli.utils;

/**
 * Asked by a FileDownloader between chunks whether to go on; false stops the download. Callers
 * name the question in two ways; each overrides the one it uses.
 */
public interface DownloadFilter {
    default boolean accept(FileDownloader downloader) {
        return true;
    }

    default boolean shouldContinue(FileDownloader downloader) {
        return true;
    }
}
