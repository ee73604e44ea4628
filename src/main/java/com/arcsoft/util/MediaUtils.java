/*
 * Static helpers that format a transfer speed as text, write a bitmap to a file and return its
 * size, and read the telephony device id. The static block sets shared type constants, an empty
 * string cache and twelve month names and abbreviations, with index 0 for January.
 */
package com.arcsoft.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class MediaUtils {
    public static int typeOne;
    public static int typeTwo;
    private static HashMap<String, String> cache;
    private static final String[] monthAbbreviations;
    private static final String[] monthNames;

    static {
        MediaUtils.typeOne = 1;
        MediaUtils.typeTwo = 2;
        MediaUtils.cache = new HashMap<>();
        monthNames = new String[] { "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December" };
        monthAbbreviations = new String[] { "Jan.", "Feb.", "Mar.", "Apr.", "May", "Jun.", "Jul.", "Aug.", "Sept.", "Oct.", "Nov.", "Dec." };
    }

    public static final String formatSpeed(long bytesPerSecond) {
        String result;
        // Tiers start at 1024000 and 1000 but divide by 1048576 and 1024, so a value between a
        // tier's start and its divisor prints a flat "1MB/s" or "1KB/s". For example, 1020 gives
        // "1KB/s".
        if(bytesPerSecond >= 1024000) {
            if(bytesPerSecond > 10485760) {
                result = bytesPerSecond / 1048576 + " MB/s";
            }
            else if(bytesPerSecond > 1048576) {
                result = bytesPerSecond / 1048576 + "." + (bytesPerSecond % 1048576 * 10 / 1048576) + "MB/s";
            }
            else {
                result = "1MB/s";
            }
        }
        else if(bytesPerSecond >= 1000) {
            if(bytesPerSecond > 10240) {
                result = bytesPerSecond / 1024 + " KB/s";
            }
            else if(bytesPerSecond > 1024) {
                // One decimal digit is truncated rather than rounded. For 5000, 5000/1024 is 4 and
                // 904*10/1024 is 8, giving "4.8KB/s" with no space before the unit.
                result = bytesPerSecond / 1024 + "." + (bytesPerSecond % 1024 * 10 / 1024) + "KB/s";
            }
            else {
                result = "1KB/s";
            }
        }
        else {
            result = bytesPerSecond + " B/s";
        }

        return result;
    }

    public static long saveBitmap(Bitmap bitmap, Bitmap.CompressFormat compressFormat, String imgPath) {
        long length;
        try {
            File file = new File(imgPath);
            file.createNewFile();
            FileOutputStream stream = new FileOutputStream(file);
            try {
                // Quality 80 only affects lossy formats. The finally block closes the stream even
                // when compress or flush throws.
                bitmap.compress(compressFormat, 80, stream);
                stream.flush();
            }
            finally {
                stream.close();
            }
            length = file.length();
        }
        catch(Exception e) {
            e.printStackTrace();
            length = 0;
        }

        return length;
    }

    public static String getDeviceId(Context context) {
        // "phone" is the Context.TELEPHONY_SERVICE name. Null is returned when that service is
        // unavailable.
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
        return telephonyManager != null ? telephonyManager.getDeviceId() : null;
    }

}
