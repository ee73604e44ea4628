package com.arcsoft.util;

/**
 * Text forms of stream figures for the statistics overlay.
 */
public class FormatUtils {

    /**
     * A bitrate in bits per second: below 1000 as "bps", below 1,000,000 as whole "Kbps", above
     * that as "Mbps" with one decimal. 2,500,000 gives "2.5 Mbps".
     */
    public static String formatBitrate(int bitsPerSecond) {
        if (bitsPerSecond < 1000) {
            return bitsPerSecond + " bps";
        }
        if (bitsPerSecond < 1000000) {
            return bitsPerSecond / 1000 + " Kbps";
        }
        return String.format(java.util.Locale.US, "%.1f Mbps", bitsPerSecond / 1000000.0);
    }
}
