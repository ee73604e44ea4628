package com.arcsoft.closeli.utils;

import android.os.Build;

/**
 * What the platform the app runs on offers.
 */
public class BuildFlags {
    /** The platform has the API level 16 calls that the app reaches by reflection. */
    public static final boolean isLegacyApi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;

    /** The system DownloadManager takes finished downloads (API level 12 on). */
    public static final boolean supportsDownloadManager = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
}
