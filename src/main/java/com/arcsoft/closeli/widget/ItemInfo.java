/*
 * Mutable holder pairing a page object with its position and a scrolling flag.
 */
package com.arcsoft.closeli.widget;

class ItemInfo {
	Object object;
	int position;
	boolean scrolling;
}
