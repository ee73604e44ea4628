/*
 * Carries a captured frame from the capture thread to the save thread.
 */
package com.arcsoft.closeli.snapshot;

import android.content.Context;
import android.graphics.Bitmap;

class SaveRequest {
	Context context;
	Bitmap bitmap;
	String path;
	SnapshotCallback callback;
}
