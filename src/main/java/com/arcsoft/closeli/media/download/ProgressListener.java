/*
 * Receives a status code and percentage from the APK download worker thread.
 */
package com.arcsoft.closeli.media.download;

public interface ProgressListener {

    void onProgress(int stat, int percent);
}
