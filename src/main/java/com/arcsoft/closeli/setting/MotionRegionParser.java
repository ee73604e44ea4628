package com.arcsoft.closeli.setting;

import android.text.TextUtils;

/**
 * Reads the camera's motion-region key (columns, rows and maximum selection, e.g. "8,6,4" or
 * "8x6x4") into its parts.
 */
class MotionRegionParser {
    private MotionRegionParser() {
    }

    static String[] parseMotionRegion(String key) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(key.trim())) {
            return null;
        }
        return key.trim().split("[^0-9]+");
    }
}
