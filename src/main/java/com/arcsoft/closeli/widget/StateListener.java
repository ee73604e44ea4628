/*
 * Callbacks for a drag-mode flag change and for a page change given as an int named cameraId.
 */
package com.arcsoft.closeli.widget;

public interface StateListener {

	void onDragStateChanged(boolean isDraggingMode);

	void onPageChanged(int cameraId);

}
