/*
 * Callback receiving a SlidingView, with the same signature as SlidingViewListener.
 */
package com.arcsoft.closeli.widget;

public interface SlidingViewCallback {
	void onSlidingView(SlidingView slidingView);
}
