/*
 * Runs on the decode thread's looper. A what 3 message carries a preview frame, which is rotated
 * 90 degrees, wrapped as a full-frame luminance source, binarized and passed to the reader.
 * Success posts what 1 with the Result and a JPEG thumbnail in the bundle; failure posts what 2 so
 * the capture side asks for another frame. What 4 clears running and quits the looper, after which
 * every message is ignored.
 */
package com.privarex.decode;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privarex.qrcode.camera.CameraManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.ByteArrayOutputStream;
import java.util.Map;

/**
 * Decodes preview frames on the decode thread and reports the outcome to the
 * result handler.
 * 
 */
public class DecodeHandler extends Handler {

	private final Handler resultHandler;
	private final MultiFormatReader reader;
	private boolean running = true;
	private final CameraManager cameraManager;

	public DecodeHandler(Handler resultHandler, CameraManager cameraManager, Map<DecodeHintType, Object> hints) {
		reader = new MultiFormatReader();
		reader.setHints(hints);
		this.resultHandler = resultHandler;
		this.cameraManager = cameraManager;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!running) {
			return;
		}
		if (msg.what == 3) {
			decodeFrame((byte[]) msg.obj);
		} else if (msg.what == 4) {
			running = false;
			Looper.myLooper().quit();
		}
	}

	private void decodeFrame(byte[] data) {
		Result rawResult = null;
		PlanarYUVLuminanceSource source = null;

		Camera.Size previewSize = cameraManager.getPreviewSize2();
		// Rotate the frame by 90 degrees
		byte[] rotatedData = new byte[data.length];
		// Rotates clockwise: source (x, y) lands at row x, column height-1-y; with width 4 and
		// height 3, pixel (0,0) goes to index 0*3+3-0-1 = 2, so the top row becomes the rightmost
		// column. Only the first width*height bytes are written and later read.
		for (int y = 0; y < previewSize.height; y++) {
			for (int x = 0; x < previewSize.width; x++)
				rotatedData[x * previewSize.height + previewSize.height - y - 1] = data[x + y * previewSize.width];
		}

		// Swap width and height to match the rotated frame
		int tmp = previewSize.width;
		// After this swap, width and height describe the rotated frame that buildLuminanceSource
		// is given.
		previewSize.width = previewSize.height;
		previewSize.height = tmp;

		source = buildLuminanceSource(rotatedData, previewSize.width, previewSize.height);
		if (source != null) {
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
			try {
				// A ReaderException means no code was found in this frame; rawResult stays null
				// and the failure branch sends what 2.
				rawResult = reader.decodeWithState(bitmap);
			} catch (ReaderException re) {
				// continue
			} finally {
				// The reader is reset after every attempt, success or failure, so nothing from
				// this frame carries into the next decode.
				reader.reset();
			}
		}

		if (rawResult != null) {
			// With no result handler, the outcome is dropped and nothing asks for another frame.
			if (resultHandler != null) {
				Message message = Message.obtain(resultHandler, 1, rawResult);
				Bundle bundle = new Bundle();
				addThumbnail(source, bundle);
				message.setData(bundle);
				message.sendToTarget();
			}
		} else {
			if (resultHandler != null) {
				Message message = Message.obtain(resultHandler, 2);
				message.sendToTarget();
			}
		}
	}

	private static void addThumbnail(PlanarYUVLuminanceSource source, Bundle bundle) {
		// The thumbnail is a reduced rendering of the luminance source, stored as JPEG at quality
		// 50 under the key barcode_bitmap.
		int[] pixels = source.renderThumbnail();
		int width = source.getThumbnailWidth();
		Bitmap bitmap = Bitmap.createBitmap(pixels, 0, width, width, source.getThumbnailHeight(),
				Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
		bundle.putByteArray("barcode_bitmap", out.toByteArray());
	}

	/**
	 * Builds a luminance source covering the whole frame.
	 * 
	 * @param data
	 *            A preview frame.
	 * @param width
	 *            The width of the image.
	 * @param height
	 *            The height of the image.
	 * @return A PlanarYUVLuminanceSource instance.
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		// The crop starts at (0, 0) and spans the full width and height, and the last argument
		// turns off horizontal mirroring.
		return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
	}
}
