/*
 * Callback taking four int edges, named root left, top, right and bottom.
 */
package com.arcsoft.closeli.widget;

public interface BoundsChangeCallback {
	void onBoundsChanged(int rootLeft, int rootTop, int rootRight, int rootBottom);
}
