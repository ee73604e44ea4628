package com.arcsoft.closeli.utils;

/**
 * Follows a camera's firmware update, by camera id.
 */
public interface ProgressListener {
    void onProgress(String srcId, int progress);

    void onDownloadTimeout(String srcId);

    void onInstallTimeout(String srcId);

    void onFailed(String srcId, int errorCode);

    void onCompleted(String srcId);
}
