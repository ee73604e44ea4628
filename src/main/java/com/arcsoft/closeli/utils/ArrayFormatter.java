package com.arcsoft.closeli.utils;

import android.content.Context;
import android.text.Editable;
import android.widget.EditText;

import java.util.Arrays;

/**
 * Text helpers: arrays as one line of text for logs, and input kept to a length.
 */
public class ArrayFormatter {
    /** "[a, b]", or "null". */
    public static String format(Object[] values) {
        return Arrays.toString(values);
    }

    /**
     * Cuts the text to maxLength characters, keeping the cursor at the end, and shows the warning
     * when something was cut.
     */
    public static void limitTextLength(Context context, Editable text, EditText edit, String warning, int maxLength) {
        if (text.length() > maxLength) {
            text.delete(maxLength, text.length());
            edit.setSelection(text.length());
            DeviceUtils.showToast(context, warning);
        }
    }
}
