package com.arcsoft.closeli.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows one alert at a time over an activity (e.g. "can't connect" while the network is down) and
 * takes it away again. Showing while an alert is up replaces its title and text.
 */
public class AlertHelper {
    private final Context appContext;
    private final Activity activity;
    private AlertDialog dialog;

    public AlertHelper(Context appContext, Activity activity) {
        this.appContext = appContext;
        this.activity = activity;
    }

    public void show(String title, String message) {
        if (activity.isFinishing()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.setTitle(title);
            dialog.setMessage(message);
            return;
        }
        dialog = CompatUtils.createDialogBuilder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
