/*
 * Stand-in for the maker's native QR encoder com.arcsoft.closeli.qrencode.QREncode (a JNI library
 * that cannot be had; its method is called by its shrunk name a). It hands the work on to the
 * app's ZXing encoder, com.privarex.encode.QrEncoder.
 */
package com.arcsoft.closeli.qrencode;

import android.graphics.Bitmap;

import com.privarex.encode.QrEncoder;

public class QREncode {

    /** A size x size QR code bitmap of content, or null when it cannot be made. */
    public Bitmap a(String content, int size) {
        return QrEncoder.encodeBitmap(content, size, size);
    }
}
