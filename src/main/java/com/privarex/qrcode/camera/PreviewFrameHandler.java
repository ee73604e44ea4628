/*
 * Preview callback that sends one frame to the Handler armed by setPreviewHandler and then disarms
 * itself. CameraManager arms it for each one-shot request and clears it in stopPreview.
 */
package com.privarex.qrcode.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class PreviewFrameHandler implements Camera.PreviewCallback {

	private static final String TAG = PreviewFrameHandler.class.getSimpleName();

	private final CameraConfigurationManager configManager;
	private Handler handler;
	private int previewRequestCode;

	public PreviewFrameHandler(CameraConfigurationManager configManager) {
		this.configManager = configManager;
	}

	public void setPreviewHandler(Handler previewHandler, int previewRequestCode) {
		this.handler = previewHandler;
		this.previewRequestCode = previewRequestCode;
	}

	/**
	 * 预览帧回调
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Point cameraResolution = configManager.getCameraResolution();
		Handler thePreviewHandler = handler;
		if (cameraResolution != null && thePreviewHandler != null) {
			// what is the request code, arg1 and arg2 are the resolution from the configuration
			// manager, and obj is the frame array.
			Message message = thePreviewHandler.obtainMessage(previewRequestCode, cameraResolution.x,
					cameraResolution.y, data);
			message.sendToTarget();
			// Dropping the handler means each arming delivers at most one frame.
			handler = null;
		} else {
			Log.d(TAG, "Got preview callback, but no handler or resolution available");
		}
		
	}
}
