/*
 * Tracks one wake lock in one of three states: none, an untimed lock held until released, or a
 * timed lock that expires on its own. The timed flag decides which locks release lets go of.
 */
package com.arcsoft.closeli.utils;

import android.content.Context;
import android.os.PowerManager;

import com.arcsoft.closeli.Logger;

public class WakeLockManager {
    private final Context context;
    private boolean timed;
    private PowerManager.WakeLock wakeLock;

    public WakeLockManager(Context context) {
        this.context = context;
    }

    public void acquireKeepAwake() {
        // If an untimed lock is already held, this does nothing. A timed lock is replaced without
        // being released and is left to expire by its timeout.
        if (this.wakeLock == null || this.timed) {
            Logger.info("vvvvvvv", "setAlways 11111 ");
            this.wakeLock = WakeLockUtils.acquireWakeLock(this.context, "");
            this.timed = false;
        }
    }

    public void acquireTimed(int millis) {
        // Ignored while any lock is held, so a running keep-awake lock is not shortened.
        if (this.wakeLock == null) {
            Logger.info("vvvvvvv", "wakeTime " + millis);
            this.wakeLock = WakeLockUtils.acquireWakeLockFor(this.context, "", millis);
            this.timed = true;
        }
    }

    public void release() {
        // A timed lock is only dropped here and is left to run out its own timeout.
        if (this.wakeLock != null && !this.timed) {
            Logger.info("vvvvvvv", "releaseWakeLock ");
            WakeLockUtils.releaseWakeLock(this.wakeLock);
        }
        this.wakeLock = null;
        this.timed = false;
    }

    public void forceRelease() {
        // Releases whichever lock is held; the timed flag is left as it was.
        if (this.wakeLock != null) {
            WakeLockUtils.releaseWakeLock(this.wakeLock);
        }
        this.wakeLock = null;
    }
}
