/*
 * Two orientations, each carrying a package-visible int code: HORIZONTAL 0, VERTICAL 1.
 */
package com.arcsoft.closeli.widget;

public enum Orientation {
	HORIZONTAL(0), VERTICAL(1);
	int value;
	private Orientation(int value) {
		this.value = value;
	}
}
