/*
 * Drives the capture loop on the UI side. The constructor starts a decode thread and registers
 * this handler with the camera manager. A what 2 message (no code found) at once requests another
 * preview frame, which goes to the decode thread as what 3. A what 1 message (decoded) passes the
 * Result and thumbnail bundle to the callback and schedules what 0 three seconds later to resume
 * scanning. The state field gates restartPreviewAndDecode, and quitSynchronously tears the loop
 * down.
 */
package com.privarex.capture;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.privarex.qrcode.DecodeCallback;
import com.privarex.qrcode.camera.CameraManager;
import com.privarex.decode.DecodeThread;
import com.google.zxing.Result;

/**
 * This class handles all the messaging which comprises the state machine for
 * capture.
 * 
 */
public class CaptureHandler extends Handler {

	private final DecodeCallback activity;
	private final DecodeThread decodeThread;
	private CaptureState state;
	private final CameraManager cameraManager;

	public CaptureHandler(DecodeCallback activity, CameraManager cameraManager, int decodeMode) {
		this.activity = activity;
		decodeThread = new DecodeThread(this, cameraManager, decodeMode);
		decodeThread.start();
		// Starting in SUCCESS means a what 0 message that arrives before any decode will request a
		// frame, since restartPreviewAndDecode acts only in that state.
		state = CaptureState.SUCCESS;
		this.cameraManager = cameraManager;
		cameraManager.setHandler(this);
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == 0) {
			restartPreviewAndDecode();
		} else if (message.what == 1) {
			state = CaptureState.SUCCESS;
			Bundle bundle = message.getData();
			activity.handleDecodeResult((Result) message.obj, bundle);
			// Scanning resumes 3000 ms after a result; if quitSynchronously has set DONE by then,
			// the delayed what 0 finds the state guard false and requests nothing.
			sendEmptyMessageDelayed(0, 3000L);
		} else if (message.what == 2) {
			state = CaptureState.PREVIEW;
			// A failed decode asks for the next frame immediately, with no delay, so frames are
			// decoded back to back until one succeeds.
			cameraManager.requestPreviewFrame(decodeThread.getHandler(), 3);
		} else if (message.what == 5) {
			Log.i("CaptureActivityHandler", "Got return scan result message");
		}
	}

	public void quitSynchronously() {
		state = CaptureState.DONE;
		cameraManager.stopPreview();
		// What 4 makes DecodeHandler clear its running flag and quit its looper; the join below
		// then waits at most 500 ms for the thread to end.
		Message quit = Message.obtain(decodeThread.getHandler(), 4);
		quit.sendToTarget();
		try {
			// Wait at most half a second
			decodeThread.join(500L);
		} catch (InterruptedException ie) {
			// continue
		}
		// Be absolutely sure we don't send any queued up messages
		removeMessages(1);
		removeMessages(2);
	}

	private void restartPreviewAndDecode() {
		// Only SUCCESS restarts; PREVIEW means a frame is already in flight, and DONE means the
		// loop has been shut down.
		if (state == CaptureState.SUCCESS) {
			state = CaptureState.PREVIEW;
			cameraManager.requestPreviewFrame(decodeThread.getHandler(), 3);
		}
	}
}
