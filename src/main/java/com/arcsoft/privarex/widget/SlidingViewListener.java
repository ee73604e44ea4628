package com.arcsoft.privarex.widget;

public interface SlidingViewListener {
	/**
	 * Called with the SlidingView the event concerns.
	 */
	void onSlidingView(SlidingView slidingView);
}
