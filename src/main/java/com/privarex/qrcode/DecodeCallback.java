/*
 * Receives a ZXing decode Result together with a Bundle.
 */
package com.privarex.qrcode;

import android.os.Bundle;

import com.google.zxing.Result;

public interface DecodeCallback {
	public void handleDecodeResult(Result result, Bundle bundle);
}
