/*
 * Saves a bitmap to the given path as PNG, then recycles a non-null bitmap on every path and
 * requests a media scan of the file; it returns true only when the output stream opened and
 * compress reported success, while every exception along the way is logged and swallowed.
 */
package com.privarex.clplayer.player.fisheye;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapFileSaver {
    public static boolean saveBitmap(Bitmap bitmap, String filePath, Context context) {
        boolean result = true;
        File file = null;
        boolean success = false;
        try {
            file = new File(filePath);
            FileOutputStream out = null;
            try {
                // If the file cannot be opened the exception is only logged, out stays null,
                // compress is skipped and the method returns false.
                out = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (out != null) {
                try {
                    // Quality 100 has no effect for lossless PNG; success carries compress's
                    // result into the final check.
                    success = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                } finally {
                    try {
                        out.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        } finally {
            // The bitmap is recycled even when saving failed, so the caller must not draw or reuse
            // it after this call.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        // A media scan of the file is requested for any non-null path, whether or not the save
        // succeeded. A SecurityException here is only logged.
        try {
            if (file != null) {
                MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
            }
        } catch (SecurityException e4) {
            e4.printStackTrace();
        }
        if (file == null || !success) {
            result = false;
        }
        return result;
    }
}
