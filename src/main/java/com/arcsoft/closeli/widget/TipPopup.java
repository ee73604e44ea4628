/*
 * Shows a motion-detection dialog with no and yes as single choices, preselecting yes for mode 2
 * and no for anything else. It passes the user's pick, or the cancel button, to the TipListener.
 * Only one dialog is held at a time: showTip first dismisses any previous one, and hide releases
 * it.
 */
package com.arcsoft.closeli.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.loosafe17see.ali.R;

/**
 * Asks whether motion detection is on for the drawn regions. showTip marks the current mode:
 * 1 off, 2 on.
 */
public class TipPopup {
    private final Activity activity;
    private final TipListener listener;
    private AlertDialog dialog;

    public TipPopup(Activity activity, TipListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void showTip(int mode) {
        hide();
        String[] choices = {activity.getString(R.string.common_no), activity.getString(R.string.common_yes)};
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.homepage_motion_detect)
                .setSingleChoiceItems(choices, mode == 2 ? 1 : 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (which == 1) {
                            listener.onCheck(TipPopup.this);
                        } else {
                            listener.onUncheck(TipPopup.this);
                        }
                    }
                })
                .setNegativeButton(R.string.common_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onCancel(TipPopup.this);
                    }
                })
                .create();
        dialog.show();
    }

    public boolean isTipShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Does nothing when no dialog is held; dismiss makes the same call.
     */
    public void hide() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void dismiss() {
        hide();
    }
}
