/*
 * Receives the outcome of the favorite-name dialog: either a saved record or a cancel.
 */
package com.arcsoft.closeli.ui;

import com.arcsoft.closeli.data.CloudRecord;

public interface FavoritePtzCallback {
	void onSave(CloudRecord data);
	void onCancel();
}
