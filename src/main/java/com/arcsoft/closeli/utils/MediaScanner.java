/*
 * The constructor connects at once. When the connection is up, the callback scans the file, and
 * the completion callback disconnects, so each instance handles exactly one file.
 */
package com.arcsoft.closeli.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/**
 * Has the media scanner add one new file, so galleries show it; disconnects when done.
 */
public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    private final File file;
    private final MediaScannerConnection connection;

    public MediaScanner(Context context, File file) {
        this.file = file;
        // The application context keeps the connection from holding on to an activity.
        connection = new MediaScannerConnection(context.getApplicationContext(), this);
        connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        connection.scanFile(file.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        connection.disconnect();
    }
}
