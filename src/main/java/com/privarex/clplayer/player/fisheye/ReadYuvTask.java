/*
 * Keeps the view redrawing: start() launches a thread that requests a render about every 20 ms
 * while running stays true, and stop() clears the flag after a 20 ms pause.
 */
package com.privarex.clplayer.player.fisheye;

import android.os.SystemClock;
import android.util.Log;

class ReadYuvTask {
	private Thread readThread;
	final FishEyeView view;
	/**
	 * The field is volatile so the render loop sees stop() clearing it without extra locking.
	 */
	volatile boolean running;

	ReadYuvTask(FishEyeView fishEyeView) {
		this.view = fishEyeView;
		this.running = false;
	}

	public void start() {
		if (!this.running) {
			Log.e(FishEyeView.logTag, "ReadYUVDataTask start.");
			this.running = true;
			this.readThread =

			new Thread(new Runnable() {
				@Override
				public void run() {
					// The body runs once before running is checked, so at least one render is
					// requested after start().
					do {
						SystemClock.sleep(20L);
						view.requestRender();
					} while (running);
				}
			}, "ReadYUVDataTask");
			this.readThread.start();
		}
	}

	public void stop() {
		if (this.running) {
			try {
				Thread.currentThread();
				Thread.sleep(20L);
			} catch (InterruptedException localInterruptedException) {
				localInterruptedException.printStackTrace();
			}
			Log.e(FishEyeView.logTag, "ReadYUVDataTask stop.");
			this.running = false;
			this.readThread = null;
		}
	}
}
