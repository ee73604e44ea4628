/*
 * Converts dp and sp values to pixels using the display metrics of the given resources.
 */
package com.arcsoft.closeli.utils;

import android.content.res.Resources;
import android.util.TypedValue;

public class DimensionUtils {
    public static int dpToPx(Resources res, int dp) {
        // The cast truncates: 3 dp at density 1.5 gives 4.5, which is returned as 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }

    // Result is truncated to whole pixels.
    public static float spToPx(Resources res, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, res.getDisplayMetrics());
    }
}
