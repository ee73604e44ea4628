/*
 * Records how a device's preview was requested, so resumeAll can restart the same kind of task.
 */
package com.arcsoft.closeli.snapshot;

import com.arcsoft.closeli.data.CameraDevice;

class PreviewRequest {

	boolean hasPath;
	CameraDevice device;
	String path;

	PreviewRequest(boolean hasPath, CameraDevice device, String path) {
		this.hasPath = hasPath;
		this.device = device;
		this.path = path;
	}
}
