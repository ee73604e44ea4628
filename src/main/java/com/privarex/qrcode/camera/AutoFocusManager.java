package com.privarex.qrcode.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.util.Log;

/**
 * Keeps the scanning camera in focus: when the camera can auto focus it focuses at once, and
 * after each focus a ReleaseTask waits 2 seconds, cancels that focus and focuses again, until
 * stop().
 */
final class AutoFocusManager implements Camera.AutoFocusCallback {
	private static final String TAG = AutoFocusManager.class.getSimpleName();

	private final Camera camera;
	private final boolean useAutoFocus;
	private boolean stopped;
	private boolean focusing;
	private AsyncTask<Object, Object, Object> releaseTask;

	AutoFocusManager(Context context, Camera camera) {
		this.camera = camera;
		String mode = camera.getParameters().getFocusMode();
		useAutoFocus = Camera.Parameters.FOCUS_MODE_AUTO.equals(mode)
				|| Camera.Parameters.FOCUS_MODE_MACRO.equals(mode);
		start();
	}

	private synchronized void start() {
		if (!useAutoFocus || stopped || focusing) {
			return;
		}
		try {
			camera.autoFocus(this);
			focusing = true;
		} catch (RuntimeException e) {
			Log.w(TAG, "Unexpected exception while focusing", e);
		}
	}

	@Override
	public synchronized void onAutoFocus(boolean success, Camera theCamera) {
		focusing = false;
		if (!stopped) {
			releaseTask = new ReleaseTask(this);
			releaseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Ends the last focus and starts the next one; ReleaseTask calls it 2 seconds after a focus.
	 */
	synchronized void cancel() {
		releaseTask = null;
		if (stopped) {
			return;
		}
		try {
			camera.cancelAutoFocus();
		} catch (RuntimeException e) {
			Log.w(TAG, "Unexpected exception while cancelling focusing", e);
		}
		start();
	}

	synchronized void stop() {
		stopped = true;
		if (releaseTask != null) {
			releaseTask.cancel(true);
			releaseTask = null;
		}
		if (useAutoFocus) {
			try {
				camera.cancelAutoFocus();
			} catch (RuntimeException e) {
				Log.w(TAG, "Unexpected exception while cancelling focusing", e);
			}
		}
	}
}
