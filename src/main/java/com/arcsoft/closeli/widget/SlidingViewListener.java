/*
 * Listener receiving a SlidingView, with the same signature as SlidingViewCallback.
 */
package com.arcsoft.closeli.widget;

public interface SlidingViewListener {
	void onSlidingView(SlidingView slidingView);
}
