/*
 * Creates wake locks that wake the screen and keep it fully on, either until released or for a
 * timeout, and releases them.
 */
package com.arcsoft.closeli.utils;

import android.content.Context;
import android.os.PowerManager;

public class WakeLockUtils {
    // 268435482 = ACQUIRE_CAUSES_WAKEUP | FULL_WAKE_LOCK
    public static PowerManager.WakeLock acquireWakeLock(Context context, String tag) {
        PowerManager.WakeLock wakeLock = ((PowerManager) context.getSystemService("power")).newWakeLock(268435482, tag);
        wakeLock.acquire();
        return wakeLock;
    }

    public static PowerManager.WakeLock acquireWakeLockFor(Context context, String tag, int timeout) {
        PowerManager.WakeLock wakeLock = ((PowerManager) context.getSystemService("power")).newWakeLock(268435482, tag);
        // The lock releases itself after timeout milliseconds.
        wakeLock.acquire(timeout);
        return wakeLock;
    }

    public static void releaseWakeLock(PowerManager.WakeLock wakeLock) {
        // The isHeld check skips a lock whose timeout has already run out, since releasing a lock
        // that is no longer held throws.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
