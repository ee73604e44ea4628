package com.privarex.qrcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;

/**
 * Knows the camera the scanner uses and reports the size of the preview frames it delivers.
 */
final class CameraConfigurationManager {

	private Camera camera;

	CameraConfigurationManager(Context context) {
	}

	void initialize(Camera camera) {
		this.camera = camera;
	}

	/**
	 * The current preview size as (width, height), or null before a camera is set or when it can
	 * no longer be read.
	 */
	Point getCameraResolution() {
		Camera theCamera = camera;
		if (theCamera == null) {
			return null;
		}
		try {
			Camera.Size size = theCamera.getParameters().getPreviewSize();
			return size == null ? null : new Point(size.width, size.height);
		} catch (RuntimeException e) {
			// The camera was released.
			return null;
		}
	}
}
