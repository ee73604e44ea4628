package com.arcsoft.closeli.download;

/**
 * The running download of one DownloadTask, as the download rows show it.
 * state: 0 done, 1 waiting, 2 downloading, 4 paused, 5 failed, 6 resuming, 7 stopped, 8 failed
 * without network. progressState: 0 nothing yet, 1 bytes known (totalSize -1 while the size is
 * unknown), 2 only the percentage (progress) known.
 */
public class DownloadRequest {
    public static final int WAITING = 1;
    public static final int DOWNLOADING = 2;
    public static final int DONE = 0;
    public static final int PAUSED = 4;
    public static final int FAILED = 5;
    public static final int RESUMING = 6;
    public static final int STOPPED = 7;
    public static final int NO_NETWORK = 8;

    public final DownloadTask task;
    public volatile int state = WAITING;
    public volatile int progressState;
    public volatile long totalSize = -1L;
    public volatile long downloadedSize;
    /** Bytes per second. */
    public volatile long speed;
    public volatile int progress;
    /** Counts the transfers started; one that is no longer the last stops as a paused one does. */
    volatile int transfers;

    DownloadRequest(DownloadTask task) {
        this.task = task;
    }

    /** Stops the transfer; resume goes on from where it stopped. */
    public void pause() {
        if (state == WAITING || state == DOWNLOADING || state == RESUMING) {
            state = PAUSED;
            DownloadService.changed(task.url);
        }
    }

    public void resume() {
        if (state == PAUSED || state == FAILED || state == NO_NETWORK) {
            state = RESUMING;
            DownloadService.run(this);
        }
    }

    public void retry() {
        resume();
    }

    /** Gives the download up and deletes what was written. */
    public void stop() {
        state = STOPPED;
        DownloadService.remove(this);
    }

    public void cancel() {
        stop();
    }

    boolean isStopping() {
        return state == PAUSED || state == STOPPED;
    }
}
