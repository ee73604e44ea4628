/*
 * Owns a background thread that wakes at a set interval and asks the page to refresh its camera
 * list. start and stop toggle running and swap the thread reference. The loop exits once running
 * is false or it is no longer the held thread, so an old thread stops at its next loop check even
 * if start ran again.
 */
package com.arcsoft.ipcameratablet;

import com.arcsoft.closeli.Logger;

class CameraListUpdater {
    volatile Thread thread;
    volatile boolean running;
    /** While paused the loop keeps running but asks for no refresh. */
    volatile boolean paused;
    int intervalMs;
    final MainTabletPage host;

    CameraListUpdater(MainTabletPage host) {
        this.host = host;
        running = false;
        // Defaults to 30 seconds. setFastRefresh switches between 30 and 60 seconds.
        intervalMs = 30 * 1000;
    }

    public void start() {
        if (running) {
            Logger.log("UpdateCameraListTask", "Thread already run.");
        } else {
            running = true;
            thread = new Thread(new UpdateLoopRunnable(this));
            thread.start();
        }
    }

    public void stop() {
        if (!running) {
            Logger.log("UpdateCameraListTask", "Thread is not running");
        } else {
            Logger.log("UpdateCameraListTask", "Stop thread.");
            running = false;
            // SystemClock.sleep ignores interrupts, so the thread ends only after its current
            // sleep finishes and the loop condition is checked again.
            thread.interrupt();
            thread = null;
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setFastRefresh(boolean fast) {
        // A new interval takes effect from the loop's next sleep; the sleep already under way
        // keeps its length.
        intervalMs = fast ? 30 * 1000 : 60 * 1000;
    }
}
