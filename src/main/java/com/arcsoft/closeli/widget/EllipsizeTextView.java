/*
 * Adds zero to three dots to a base text and cycles them every 500 ms with a runnable that posts
 * itself again. The cycle runs while the device is updating or busy, or while no device is set.
 * setOrignalText restarts the cycle, and detaching from the window stops it.
 */
package com.arcsoft.closeli.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.arcsoft.closeli.data.CameraDevice;

/**
 * Shows a status text with running dots ("Updating", "Updating.", ...) while its camera is
 * still updating.
 */
public class EllipsizeTextView extends TextView {
    private static final long STEP_MS = 500;
    private String orignalText = "";
    private CameraDevice device;
    private int dots;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            // The count cycles 0, 1, 2, 3 and then back to 0.
            dots = (dots + 1) % 4;
            showText();
            // The runnable posts itself again only while the check still holds. Once the device is
            // done the dots stop and the last count stays shown.
            if (isRunning()) {
                postDelayed(this, STEP_MS);
            }
        }
    };

    public EllipsizeTextView(Context context) {
        super(context);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDevice(CameraDevice device) {
        this.device = device;
    }

    public void setOrignalText(String text) {
        orignalText = text == null ? "" : text;
        dots = 0;
        showText();
        // Any pending step is dropped first, so a second call cannot run two cycles at once.
        removeCallbacks(step);
        if (isRunning()) {
            postDelayed(step, STEP_MS);
        }
    }

    private boolean isRunning() {
        return device == null || device.isDownloadingUpdate() || device.isInstallingUpdate() || device.isDeviceBusy();
    }

    private void showText() {
        StringBuilder text = new StringBuilder(orignalText);
        for (int i = 0; i < dots; i++) {
            text.append('.');
        }
        setText(text);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }
}
