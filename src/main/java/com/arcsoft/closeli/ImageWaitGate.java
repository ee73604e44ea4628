/*
 * Wakes all threads waiting on this object's monitor and marks the wait cancelled, but only while
 * waiting is set and not yet cancelled.
 */
package com.arcsoft.closeli;

class ImageWaitGate {
	private boolean waiting = false;
	private boolean cancelled = false;

	public void cancelWait() {
		Logger.info("HideShowImageThread",
				"cancel waiting thread");
		if (isWaiting()) {
			synchronized (this) {
				cancelled = true;
				this.notifyAll();
			}
		}
	}

	public boolean isWaiting() {
		return waiting && !cancelled;
	}
}
