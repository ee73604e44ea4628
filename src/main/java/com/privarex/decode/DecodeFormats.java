package com.privarex.decode;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.EnumSet;

/**
 * Barcode format groups the decoder can be asked to look for: the 1D (linear) product and
 * industrial codes, and the 2D matrix codes.
 */
final class DecodeFormats {

	private DecodeFormats() {
	}

	static Collection<BarcodeFormat> getOneDFormats() {
		return EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13,
				BarcodeFormat.EAN_8, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED,
				BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128,
				BarcodeFormat.ITF, BarcodeFormat.CODABAR);
	}

	static Collection<BarcodeFormat> getTwoDFormats() {
		return EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX);
	}
}
