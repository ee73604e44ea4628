package com.arcsoft.closeli.widget;

import android.app.AlertDialog;
import android.content.Context;

/** The app's alert dialogs: the platform builder with the app's light dialog theme. */
public class AlertDialogBuilder extends AlertDialog.Builder {
    public AlertDialogBuilder(Context context) {
        super(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
    }
}
