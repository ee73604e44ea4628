/*
 * Receives timeline motion; the gesture listeners here feed it drag deltas through onScroll and
 * pinch span changes through onScrollBy.
 */
package com.arcsoft.closeli.widget;

interface TimelineScroller {
	void onScroll(float delta);
	void onStart();
	void onScrollBy(float ax, float deltaY);
	void onAnimate(float offset, double sxy);
	void onStop();
	void onSetOffset(float offset, boolean animate);
}
