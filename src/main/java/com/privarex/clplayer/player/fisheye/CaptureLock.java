/*
 * Acts as a plain mutual-exclusion lock for a PhotoCapture: acquire() blocks on this object's
 * monitor while busy is set, and release() clears it and wakes all waiters.
 */
package com.privarex.clplayer.player.fisheye;

public class CaptureLock {
	final PhotoCapture owner;
	private boolean busy;

	public CaptureLock(PhotoCapture photoCapture) {
		this.owner = photoCapture;
		this.busy = false;
	}

	public synchronized void acquire() {
		// The check repeats after every wake-up because notifyAll wakes every waiter but only one
		// may take the lock.
		while (true) {
			if (!this.busy) {
				this.busy = true;
				return;
			}
			try {
				wait();
			} catch (Exception localException) {
			}
		}
	}

	public synchronized void release() {
		this.busy = false;
		notifyAll();
	}
}
