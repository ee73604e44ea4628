/*
 * Listener with the same four-edge signature as BoundsChangeCallback: left, top, right, bottom.
 */
package com.arcsoft.closeli.widget;

public interface BoundsChangeListener {
	void onBoundsChanged(int rootLeft, int rootTop, int rootRight, int rootBottom);
}
