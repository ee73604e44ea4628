/*
 * Owns the springback worker: start() launches a new AngleSpringbackRunnable thread on each call
 * without setting bEnableSpringback, so callers must set that flag first. stop() clears the flag,
 * sleeps 20 ms so the worker's 3 ms loop can notice it, then drops the thread and clears
 * view.mAngleSpringback.
 */
package com.arcsoft.MediaPlayer.fisheye;

import android.util.Log;

class AngleSpringbackThread {
	private static final int CHECK_INTERVAL = 3;
	private Thread mThread;
	volatile boolean bEnableSpringback;
	float mSpan;
	final FishEyeView view;

	AngleSpringbackThread(FishEyeView fishEyeView) {
		view = fishEyeView;
		bEnableSpringback = false;
		mSpan = 0.0F;
	}

	public void start() {
		mThread = new Thread(new AngleSpringbackRunnable(this),
				"AngleSpringbackThread");
		mThread.start();
	}

	public void stop() {
		if (bEnableSpringback) {
			Log.i(FishEyeView.TAG, "AngleSpringbackThread,stop.");
			bEnableSpringback = false;
		}

		// must wait the thread return to main loop.
        try {
            Thread.currentThread();
            Thread.sleep(20L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

		mThread = null;
		view.mAngleSpringback = null;
	}
}
