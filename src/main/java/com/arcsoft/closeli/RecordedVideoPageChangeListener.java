/*
 * Debounces page switches for the recorded-videos activity. Selecting a page stores it as
 * currentTab and drops any pending message 1, and when scrolling goes idle, message 1 is posted
 * again after 100 ms, replacing any copy still queued.
 */
package com.arcsoft.closeli;

import android.support.v4.view.ViewPager;

public class RecordedVideoPageChangeListener implements ViewPager.OnPageChangeListener {

	final RecordedVideosWithModeActivity activity;

	public RecordedVideoPageChangeListener(RecordedVideosWithModeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			this.activity.handler.removeMessages(1);
			this.activity.handler.sendEmptyMessageDelayed(1, 100);
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// NOTHING
	}

	@Override
	public void onPageSelected(int position) {

		this.activity.currentTab = position;
		this.activity.handler.removeMessages(1);
	}

}
