package com.arcsoft.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.File;

/**
 * Reads pictures from files. Every read gives null when the file is missing or not a picture,
 * and tolerates running out of memory by giving null too.
 */
public class BitmapUtils {
    /** Longest side of a picture read by loadThumbnail. */
    private static final int THUMBNAIL_SIZE = 512;

    public static Bitmap decodeFile(String path) {
        return decodeFile(path, 1);
    }

    /** sampleSize: 2 reads every second pixel of each side, and so on. */
    public static Bitmap decodeFile(String path, int sampleSize) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, sampleSize);
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static Bitmap decodeSampled(String path, int sampleSize) {
        return decodeFile(path, sampleSize);
    }

    public static Bitmap decodeBitmap(Context context, String path) {
        return decodeFile(path);
    }

    public static Bitmap loadBitmap(Context context, String path) {
        return decodeFile(path);
    }

    /** Width and height of the picture in a file; {0, 0} when it cannot be read. */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (path != null) {
            BitmapFactory.decodeFile(path, options);
        }
        return new int[]{Math.max(0, options.outWidth), Math.max(0, options.outHeight)};
    }

    /** A small picture of an image or video file. */
    public static Bitmap loadThumbnail(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        String lower = path.toLowerCase();
        if (lower.endsWith(".mp4") || lower.endsWith(".m4v") || lower.endsWith(".3gp")) {
            return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        }
        int[] size = getImageSize(path);
        int sample = 1;
        while (Math.max(size[0], size[1]) / (sample * 2) >= THUMBNAIL_SIZE) {
            sample *= 2;
        }
        return decodeFile(path, sample);
    }

    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
