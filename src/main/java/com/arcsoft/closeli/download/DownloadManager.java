package com.arcsoft.closeli.download;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A page's view of the downloads: what is downloaded or downloading, by URL, and the page's
 * listeners, which hear of changes between start (or init) and stop (or release).
 */
public class DownloadManager {
    private final Context context;
    private final List<DownloadListener> listeners = new ArrayList<DownloadListener>();
    private boolean started;

    public DownloadManager(Context context) {
        this.context = context;
    }

    public void addListener(DownloadListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            if (started) {
                DownloadService.addListener(listener);
            }
        }
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
        DownloadService.removeListener(listener);
    }

    public void start() {
        started = true;
        for (DownloadListener listener : listeners) {
            DownloadService.addListener(listener);
        }
    }

    public void stop() {
        started = false;
        for (DownloadListener listener : listeners) {
            DownloadService.removeListener(listener);
        }
    }

    public void init() {
        start();
    }

    public void release() {
        stop();
    }

    public boolean isDownloaded(String url) {
        return DownloadService.isDownloaded(url);
    }

    /** The finished download of url, or null. */
    public DownloadTask getDownloadedTask(String url) {
        return DownloadService.getCompleted(url);
    }

    public DownloadTask getCompleted(String url) {
        return getDownloadedTask(url);
    }

    /** The download of url still running (or paused), or null. */
    public DownloadTask getDownloadingTask(String url) {
        DownloadRequest request = DownloadService.getRequest(url);
        return request != null ? request.task : null;
    }

    /** The download of url, finished or not, or null. */
    public DownloadTask getTask(String url) {
        DownloadTask task = getDownloadingTask(url);
        return task != null ? task : getDownloadedTask(url);
    }

    public DownloadRequest getRequest(String url) {
        return DownloadService.getRequest(url);
    }

    public void pause(String url) {
        DownloadRequest request = getRequest(url);
        if (request != null) {
            request.pause();
        }
    }

    public void resume(String url) {
        DownloadRequest request = getRequest(url);
        if (request != null) {
            request.resume();
        }
    }
}
