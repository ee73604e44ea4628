/*
 * Runs a looper thread that owns the DecodeHandler. The constructor builds the POSSIBLE_FORMATS
 * hint from decodeMode before the thread starts. getHandler blocks on a one-count latch until run
 * has created the handler, so callers on other threads do not receive it before it exists.
 */
package com.privarex.decode;

import android.os.Handler;
import android.os.Looper;

import com.privarex.qrcode.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * This thread does all the heavy lifting of decoding the images.
 * 
 */
public class DecodeThread extends Thread {

	private final Handler resultHandler;
	private Handler handler;
	private final CountDownLatch handlerLatch;
	private final Map<DecodeHintType, Object> hints;
	private final CameraManager cameraManager;

	public DecodeThread(Handler resultHandler, CameraManager cameraManager, int decodeMode) {
		this.resultHandler = resultHandler;
		this.cameraManager = cameraManager;
		handlerLatch = new CountDownLatch(1);
		hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);

		Collection<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
		// AZTEC and PDF_417 are added in every mode; 256 adds the 1D formats, 512 the 2D formats,
		// 768 (256 + 512) both, and any other value leaves only these two.
		formats.addAll(EnumSet.of(BarcodeFormat.AZTEC));
		formats.addAll(EnumSet.of(BarcodeFormat.PDF_417));
		switch (decodeMode) {
		case 256:
			formats.addAll(DecodeFormats.getOneDFormats());
			break;
		case 512:
			formats.addAll(DecodeFormats.getTwoDFormats());
			break;
		case 768:
			formats.addAll(DecodeFormats.getOneDFormats());
			formats.addAll(DecodeFormats.getTwoDFormats());
			break;
		default:
			break;
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
	}

	public Handler getHandler() {
		try {
			// If the wait is interrupted, the method returns whatever handler holds at that
			// moment, which is null when run has not yet reached the latch.
			handlerLatch.await();
		} catch (InterruptedException ie) {
			// continue
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new DecodeHandler(resultHandler, cameraManager, hints);
		// The count drops only after the handler is assigned and before loop() blocks, so waiters
		// see a handler tied to this thread's looper.
		handlerLatch.countDown();
		Looper.loop();
	}
}
