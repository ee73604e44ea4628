/*
 * Single callback receiving a selected position as an int.
 */
package com.arcsoft.closeli.widget;

public interface SelectionListener {
	void onSelected(int pos);
}
