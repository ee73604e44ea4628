/*
 * Body of the updater thread. It sleeps for the current interval, then asks the page to refresh
 * unless paused. It repeats while running is set and while it is still the thread the updater
 * holds.
 */
package com.arcsoft.ipcameratablet;

import android.os.SystemClock;

import com.arcsoft.closeli.Logger;

class UpdateLoopRunnable implements Runnable {
    final CameraListUpdater owner;
    UpdateLoopRunnable(CameraListUpdater host) {
        owner = host;
    }

    @Override
    public void run() {
        Logger.log("UpdateCameraListTask", "Thread starting");
        while (owner.running && owner.thread == Thread.currentThread()) {
            Logger.log("UpdateCameraListTask", "Do update camera list");
            // The first refresh comes after a full interval, not at start.
            SystemClock.sleep(owner.intervalMs);
            if (!owner.paused) {
                owner.host.postRefresh();
            }
        }
        Logger.log("UpdateCameraListTask", "Thread ended");
    }

}
