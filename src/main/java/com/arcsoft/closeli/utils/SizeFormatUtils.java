/*
 * Formats a byte count as whole kilobytes followed by the localized unit. Integer division
 * truncates, so 1536 bytes gives 1.
 */
package com.arcsoft.closeli.utils;

import android.content.Context;

import com.loosafe17see.ali.R;

public class SizeFormatUtils {
    public static String formatKilobytes(Context context, long bytes) {
        return String.valueOf(bytes / 1024) + context.getString(R.string.download_unit_kb);
    }
}
