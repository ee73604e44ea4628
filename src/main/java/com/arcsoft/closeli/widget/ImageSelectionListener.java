/*
 * Callbacks for page selection, page unselection by position, and SelectionImageView check
 * changes.
 */
package com.arcsoft.closeli.widget;

public interface ImageSelectionListener {
	void onPageSelected(int pos);

	void onImageChecked(SelectionImageView imageView, boolean isChecked);

	void onPageUnselected(int position);
}
