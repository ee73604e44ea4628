/*
 * Watchdog for a camera download. A background task waits on `lock` for up to the timeout.
 * restart() wakes it so that it starts a fresh full wait, and cancel() wakes it and prevents any
 * report. If the wait ends without a restart and without a cancel, the task calls the device's
 * onUpdateFailed and reports a download timeout to the listener.
 */
package com.arcsoft.closeli.utils;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.data.CameraDevice;

class DownloadDaemon {
    final CameraDevice source;
	final Object lock = new Object();
	boolean restartRequested = false;
	boolean cancelled = false;
	ProgressListener listener;
	private BaseAsyncTask<Void, Void, Void> task;
	public DownloadDaemon(CameraDevice src) {
		source = src;
	}
	
	public void start(final int timeout, ProgressListener l) {
		listener = l;
		task = new BaseAsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... args) {
				for (;;) {
					synchronized(lock) {
						try {
							Logger.log("TestUpdate",
									"downloading deamon waiting start, timeout=" + timeout);
						    // The wait returns early on notifyAll from restart or cancel. A
						    // timeout of 0 means it waits until one of them is called.
						    lock.wait(timeout);
							Logger.log("TestUpdate",
									String.format("downloading deamon waiting end, cancel=[%s], restart=[%s]", cancelled, restartRequested));
						} catch (InterruptedException e) {
							Logger.log("TestUpdate", "DownloadingDeamon wait exception: " + e.getMessage());
							e.printStackTrace();
						}
					}

					if (restartRequested) {
						Logger.log("TestUpdate", "prepare to restart downloading deamon");
						// The restart flag is consumed here, so each restart call buys exactly one
						// more full wait.
						restartRequested = false;
					} else {
						break;
					}
				}

				boolean needToReport = true;
				synchronized(lock) {
					// Any loop exit without a cancel is a timeout, for example after 90 s with no
					// restart.
					needToReport = !cancelled;
				}
				if (needToReport ) {
					Logger.log("TestUpdate", "downloading deamon with error break");
					source.onUpdateFailed();
					if (listener != null) {
						listener.onDownloadTimeout(source.getSrcId());
					}
				} else {
					Logger.log("TestUpdate", "downloading deamon canceled");
					// The flag is cleared once the cancellation has been handled.
					cancelled = false;
				}
				return null;
			}
		};
		
		// The wait blocks its thread for up to the timeout: on the shared serial queue it would hold
		// back every other task, the update message to the camera among them.
		task.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void setListener(ProgressListener l) {
		listener = l;
	}

	public void restart() {
		synchronized (lock) {
			// A second restart that arrives before the task has consumed the first one is only
			// logged.
			if (restartRequested == false) {
				restartRequested = true;
				lock.notifyAll();
			} else {
				Logger.log("TestUpdate",
						"skip restart download deamon, in process of restarting");
			}
		}
	}

	public void cancel() {
		synchronized (lock) {
			cancelled = true;
			lock.notifyAll();
		}
		
		if (task != null) {
			// Interrupting the task breaks the wait with InterruptedException, which is logged.
			// The loop then exits and, because cancelled is set, no failure is reported.
			task.cancel(true);
			task = null;
		}
	}

}
