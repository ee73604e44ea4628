package com.arcsoft.closeli.utils;

import android.app.Dialog;
import android.content.Context;

/**
 * A plain dialog in the app's look, built by CustomDialogBuilder.
 */
public class CustomDialog extends Dialog {
    public CustomDialog(Context context) {
        super(context);
    }
}
