/*
 * Starts and stops the auto-cruise worker, AutoTouringRunnable, guarded by the volatile mIsRunning
 * flag that the worker polls every 10 ms. yChange is the signed sweep step that the worker
 * reverses at each y bound. It is recomputed from fAutoCruiseVelocity on every start, so a new
 * velocity takes effect on the next run.
 */
package com.arcsoft.MediaPlayer.fisheye;

import android.util.Log;

class AutoTouring {

    private static final int CHECK_INTERVAL = 10;
    private Thread mThread;
    volatile boolean mIsRunning;
    float yChange;
    final FishEyeView view;

    AutoTouring(FishEyeView fishEyeView) {
        view = fishEyeView;
        mIsRunning = false;
        yChange = 0.046875f * view.fAutoCruiseVelocity;
    }

    public void start() {
        if (!mIsRunning) {
            mIsRunning = true;
            yChange = 0.046875f * view.fAutoCruiseVelocity;
            mThread = new Thread(new AutoTouringRunnable(this), "AutoTouring");
            mThread.start();
        }
    }

    final void stop() {
        if (mIsRunning) {
            Log.e(view.TAG, "stop auto touring");
            mIsRunning = false;
            // The worker sets HalfSphereDis.mIsAutoTouring true on every tick in this mode and
            // position, so stop() is what turns it back off.
            if (view.mMode == view.FE_DEWARP_HALFSPHERE) {
                if (view.mRenderer != null
                    && view.mRenderer.HalfSphereDis != null) {
                    if (101 == view.mInstallPosition) {
                        view.mRenderer.HalfSphereDis.mIsAutoTouring = false;
                    }
                }
            }

            //must wait the thread return to main loop.
            try {
                Thread.currentThread();
                Thread.sleep(20L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            mThread = null;
        }
    }
}
