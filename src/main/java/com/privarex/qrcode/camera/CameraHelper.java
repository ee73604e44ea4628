package com.privarex.qrcode.camera;

import android.hardware.Camera;
import android.util.Log;

/**
 * Opens the camera used for scanning: the first back-facing one, else camera 0. Remembers which
 * one it opened so its info can be read back.
 */
final class CameraHelper {
	private static final String TAG = CameraHelper.class.getSimpleName();

	private static int openedId = -1;

	private CameraHelper() {
	}

	/**
	 * Returns the opened camera, or null when the device has none or it cannot be opened.
	 */
	static synchronized Camera open() {
		int count = Camera.getNumberOfCameras();
		if (count == 0) {
			Log.w(TAG, "No cameras!");
			return null;
		}
		int id = 0;
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < count; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				id = i;
				break;
			}
		}
		try {
			Camera camera = Camera.open(id);
			openedId = camera != null ? id : -1;
			return camera;
		} catch (RuntimeException e) {
			Log.w(TAG, "Failed to open camera " + id, e);
			openedId = -1;
			return null;
		}
	}

	/**
	 * Info of the camera last opened, or null when none was opened.
	 */
	static synchronized Camera.CameraInfo getCameraInfo() {
		if (openedId < 0) {
			return null;
		}
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(openedId, info);
		return info;
	}
}
