/*
 * Turns a string into a black-and-white QR code Bitmap. It encodes with UTF-8, error correction
 * level H and a margin of 1. The resulting matrix is then cropped to the rectangle around its dark
 * modules, so the bitmap can be smaller than the requested width and height. Any exception yields
 * null.
 */
package com.privarex.encode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QrEncoder {
	public static Bitmap encodeBitmap(String content, int width, int height) {
		Bitmap bitmap = null;
		try {
			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			hints.put(EncodeHintType.MARGIN, 1);

			QRCodeWriter qrw = new QRCodeWriter();
			BitMatrix matrix = cropMatrix(qrw.encode(content, BarcodeFormat.QR_CODE,
					width, height, hints));
			int w = matrix.getWidth();
			int h = matrix.getHeight();
			// Pixels are laid out row-major, so module (x, y) sits at index y*w + x.
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					if (matrix.get(x, y))
						pixels[y * w + x] = Color.BLACK;
					else
						pixels[y * w + x] = Color.WHITE;
				}
			}

			bitmap = Bitmap.createBitmap(w, h,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		} catch (Exception e) {
			// Any failure ends here, for example an encoder error, or a matrix with no set bits
			// for which getEnclosingRectangle gives null and the crop throws.
			bitmap = null;
		}
		return bitmap;
	}

	private static BitMatrix cropMatrix(BitMatrix _matrix) {
		// Crop the matrix to the enclosing rectangle of its set bits,
		// removing the white margin around the QR code.
		int[] bound = _matrix.getEnclosingRectangle();
		// The rectangle is {left, top, width, height}; for {4, 4, 25, 25} the new matrix is 26 by
		// 26 and copies from source offset (4, 4).
		int new_width = bound[2] + 1;
		int new_height = bound[3] + 1;
		BitMatrix matrix = new BitMatrix(new_width, new_height);
		// All bits are unset first, so only dark modules copied in the loop below appear set.
		matrix.clear();
		for (int x = 0; x < new_width; x++) {
			for (int y = 0; y < new_height; y++) {
				if (_matrix.get(bound[0] + x, bound[1] + y))
					matrix.set(x, y);
			}
		}
		return matrix;
	}
}
