/*
 * Polls the camera list from a background thread: after each wait of intervalMs it calls
 * owner.updateCameraList, until stop clears running and drops the worker.
 */
package com.arcsoft.closeli;

import android.os.SystemClock;

class UpdateCameraListTask {
    final MainPhonePage owner;
	UpdateCameraListTask(MainPhonePage mainPhonePage) {
        this.owner = mainPhonePage;
        this.running = false;
        this.intervalMs = 30000;
    }

	volatile boolean running;
	int intervalMs;
	private volatile Thread worker;
	public void start() {
		if (this.running) {
			Logger.log("UpdateCameraListTask", "Thread already run.");
		} else {
			this.running = true;
			this.worker = new Thread(new Runnable() {
				@Override
				public void run() {
					Logger.log("UpdateCameraListTask", "Thread starting");
					// Comparing worker with the current thread lets a thread from an earlier start
					// end even after start has set running again.
					while (running && worker == Thread.currentThread()) {
						Logger.log("UpdateCameraListTask", "Do update camera list");
						// SystemClock.sleep does not end early on interrupt, so after stop a
						// sleeping thread finishes its wait and makes one more update call before
						// the loop check ends it.
						SystemClock.sleep(intervalMs);
						owner.updateCameraList(7);
					}
					Logger.log("UpdateCameraListTask", "Thread ended");
				}
			});
			this.worker.start();
		}
	}
	public void stop() {
		if (!this.running) {
			Logger.log("UpdateCameraListTask", "Thread is not running");
		}
		else {
			Logger.log("UpdateCameraListTask", "Stop thread.");
			this.running = false;
			this.worker.interrupt();
			this.worker = null;
		}
	}
	public void setFastInterval(boolean fast) {
		// fast gives 30000 ms and otherwise 60000; the new value is read at the next sleep.
		this.intervalMs = fast ? 30000 : 60000;
	}
}
