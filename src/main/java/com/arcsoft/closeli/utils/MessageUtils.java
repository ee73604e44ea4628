package com.arcsoft.closeli.utils;

import android.content.Context;

/**
 * Short messages to the user.
 */
public class MessageUtils {
    public static void showMessage(Context context, String message) {
        DeviceUtils.showToast(context, message);
    }
}
