package com.arcsoft.privarex.widget;

public interface SlidingViewCallback {
	/**
	 * Same signature as SlidingViewListener.
	 */
	void onSlidingView(SlidingView slidingView);
}
