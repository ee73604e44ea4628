/*
 * Owns the restore worker: start(span) stores the per-tick step and launches a new
 * AngleRestoreRunnable thread, which polls mRestoreIsRunning; stop() clears that flag without
 * waiting, then drops the thread and clears view.mAngleRestore.
 */
package com.arcsoft.MediaPlayer.fisheye;

import android.util.Log;

class AngleRestoreThread {
	private static final int CHECK_INTERVAL = 3;
	private Thread mThread;
	volatile boolean mRestoreIsRunning;
	float mSpan;
	final FishEyeView view;

	AngleRestoreThread(FishEyeView fishEyeView) {
		view = fishEyeView;
		mRestoreIsRunning = false;
		mSpan = 0.0F;
	}

	public void start(float span) {
		mSpan = span;
		mThread = new Thread(new AngleRestoreRunnable(this),
				"AngleRestoreThread");
		mThread.start();
	}

	public void stop() {
		if (mRestoreIsRunning) {
			Log.d(FishEyeView.TAG, "AngleRestoreThread,stop.");
			mRestoreIsRunning = false;
		}
		mThread = null;
		view.mAngleRestore = null;
	}
}
