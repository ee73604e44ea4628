/*
 * Owns one android.hardware.Camera and its preview lifecycle for the scanner. openDriver opens the
 * camera lazily, binds it to the surface, configures it once through CameraConfigurationManager,
 * then sets display orientation and preview size and starts the preview, so one call leaves the
 * camera previewing. Frames are pulled one at a time: requestPreviewFrame arms the shared
 * PreviewFrameHandler, which sends the next frame to the given Handler. stopPreview undoes
 * startPreview, and release frees the hardware; the public lifecycle methods are synchronized on
 * the instance so they do not interleave.
 */
package com.privarex.qrcode.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

public class CameraManager {
	private static final String TAG = CameraManager.class.getSimpleName();

	private final Context context;
	private final CameraConfigurationManager configManager;
	private Camera camera;
	private AutoFocusManager autoFocusManager;
	private boolean previewing;
	/**
	 * Set once and never cleared, so configManager.initialize runs at most once per instance, even
	 * across release and reopen.
	 */
	private boolean configured;
	
	private final PreviewFrameHandler previewCallback;
	private Handler handler;

	public CameraManager(Context context) {
		this.context = context;
		this.configManager = new CameraConfigurationManager(context);
		previewCallback = new PreviewFrameHandler(configManager);
	}
	
	public void setHandler(Handler handler){
		this.handler = handler;
	}

	/**
	 * Open the camera driver and initialize the hardware parameters.
	 * 
	 */
	public synchronized void openDriver(SurfaceHolder holder, int rotation) throws IOException {
		Camera theCamera = camera;
		if (theCamera == null) {
			theCamera = CameraHelper.open();
			if (theCamera == null) {
				// A null from CameraHelper.open is turned into an IOException, so callers see one
				// failure type.
				throw new IOException();
			}
			camera = theCamera;
		}
		theCamera.setPreviewDisplay(holder);
		
		if (!configured) {
			configured = true;
			configManager.initialize(theCamera);
		}

		Camera.CameraInfo info = CameraHelper.getCameraInfo();
		setCameraDisplayOrientation(info, rotation);
	}

	private void setCameraDisplayOrientation(Camera.CameraInfo info, int cameraDisplayRotation) {
		if (null == info) {
			Log.d(TAG, "camera info is null!");
			return;
		}

		Log.d(TAG, "start resetCameraOrientation!");
		int degrees = 0;
		// Rotation codes 0-3 map to 0-270 degrees; any other value leaves 0.
		switch (cameraDisplayRotation) {
		case 0:
			degrees = 0;
			break;
		case 1:
			degrees = 90;
			break;
		case 2:
			degrees = 180;
			break;
		case 3:
			degrees = 270;
			break;
		}

		// For example, sensor orientation 90 with code 0 gives (90-0+360)%360 = 90, and with code
		// 1 it gives 0; adding 360 keeps the value non-negative before the modulo.
		int result = (info.orientation - degrees + 360) % 360;
		camera.setDisplayOrientation(result);
		Log.d(TAG, "setDisplayOrientation end!");

		// 设置相机预览大小
		int width = 500;
		int height = 500;
		Log.d(TAG, "width is " + width);
		Log.d(TAG, "height is " + height);
		Camera.Parameters param = camera.getParameters();
		Camera.Size previewSize = findBestPreviewSize(param.getSupportedPreviewSizes(), width, height);

		if (null != previewSize) {
			param.setPreviewSize(previewSize.width, previewSize.height);
		}
		Log.d(TAG, "setPreviewSize end!");

		camera.setParameters(param);
		Log.d(TAG, "resetCameraOrientation end!");

		 // 开启预览
		 startPreview();
	}

	/**
	 * 找出最合适的预览尺寸
	 */
	private Camera.Size findBestPreviewSize(List<Camera.Size> sizes, int width, int height) {
		Camera.Size result = null;
		// For the fixed 500x500 request this is 1.0; dividing the smaller side by the larger keeps
		// it at most 1.
		double targetRatio = width > height ? (double) height / width : (double) width / height;
		if (null == sizes) {
			return result;
		}

		double minRatioDiff = Double.MAX_VALUE;
		// 先查找比例相近且高度最接近的尺寸(以下通过高来比较)
		for (Camera.Size size : sizes) {
			// 比例差不大于0.1
			double ratio = (double) size.width / size.height;
			// Sizes whose width/height ratio is more than 0.1 from the target are skipped, e.g.
			// 640x480 (1.33); among the rest, the height closest to the requested one wins, and
			// earlier entries win ties.
			if (Math.abs(ratio - targetRatio) > 0.1) {
				continue;
			}

			if (Math.abs(size.height - height) < minRatioDiff) {
				result = size;
				minRatioDiff = Math.abs(size.height - height);
			}
		}

		// 若没有合适的比例,查找与预览图片大小最适合的size
		if (null == result) {
			double minDiff = Double.MAX_VALUE;
			for (Camera.Size size : sizes) {
				if (Math.abs(size.height - height) < minDiff) {
					result = size;
					minDiff = Math.abs(size.height - height);
				}
			}
		}
		return result;
	}

	/**
	 * Closes the camera driver if still in use.
	 */
	public synchronized void release() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	/**
	 * Asks the camera hardware to begin drawing preview frames to the screen.
	 * 
	 */
	public synchronized void startPreview() {
		Camera theCamera = camera;
		if (theCamera != null && !previewing) {
			theCamera.startPreview();
			previewing = true;
			// Autofocus is recreated on each start, and stopPreview stops it.
			autoFocusManager = new AutoFocusManager(context, camera);
			if(handler != null){
				// Tells an attached handler, with what 0, that the preview has begun.
				Message.obtain(handler, 0, null).sendToTarget();
			}
		}
	}

	/**
	 * Tells the camera to stop drawing preview frames.
	 * 
	 */
	public synchronized void stopPreview() {
		if (autoFocusManager != null) {
			autoFocusManager.stop();
			autoFocusManager = null;
		}
		if (camera != null && previewing) {
			camera.stopPreview();
			// With the preview handler cleared, a one-shot frame still in flight is logged and
			// dropped rather than delivered.
			previewCallback.setPreviewHandler(null, 0);
			previewing = false;
		}
	}

	/**
	 * A single preview frame will be returned to the handler supplied. The data
	 * will arrive as byte[] in the message.obj field, with width and height
	 * encoded as message.arg1 and message.arg2, respectively.
	 * 
	 * @param handler
	 *            The handler to send the message to.
	 * @param message
	 *            The what field of the message to be sent.
	 */
	public synchronized void requestPreviewFrame(Handler handler, int message) {
		Camera theCamera = camera;
		if (theCamera != null && previewing) {
			previewCallback.setPreviewHandler(handler, message);
			// This is a one-shot callback, so each frame needs another call here.
			theCamera.setOneShotPreviewCallback(previewCallback);
		} 
	}

	public Camera.Size getPreviewSize2() {
		// Returns null when no camera is open.
		return camera == null ? null : camera.getParameters().getPreviewSize();
	}

}
