package com.arcsoft.closeli;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * The tests' clock (robolectric.properties): Robolectric's own, whose SystemClock.sleep ends at once
 * and moves the clock on, except for a sleep of 30 s or more on a background thread (the home
 * pages' camera-list pollers): that one ends once the test's clock has passed its end, as on a
 * phone held that long, so a poller waits instead of reloading the list without pause.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class TestSystemClock extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        if (millis < 30000 || Looper.getMainLooper().isCurrentThread()) {
            ShadowPausedSystemClock.sleep(millis);
            return;
        }
        long end = uptimeMillis() + millis;
        boolean interrupted = false;
        while (uptimeMillis() < end) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // As SystemClock.sleep: the interrupt does not end the sleep and is kept for later.
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
