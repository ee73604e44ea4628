/*
 * Posted by SdTipsManager; running it clears the manager's stored show count.
 */
package com.arcsoft.closeli;

class SdTipsHideTask implements Runnable {

	final SdTipsManager owner;

	SdTipsHideTask(SdTipsManager manager) {
		this.owner = manager;
	}

	@Override
	public void run() {
		this.owner.clearShowTimes();
	}
}
