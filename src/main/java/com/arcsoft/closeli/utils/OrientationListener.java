package com.arcsoft.closeli.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * Turns an activity with the device: while enabled and not locked, holding the device sideways
 * shows the activity in landscape and upright in portrait. enable/disable start and stop the
 * sensor; the setters switch the turning itself on and off, and the lock (fullscreen) holds
 * landscape.
 */
public class OrientationListener extends OrientationEventListener {
    private final Activity activity;
    private boolean enabled;
    private boolean rotating = true;
    private boolean locked;
    private int current = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    public OrientationListener(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void enable() {
        enabled = true;
        super.enable();
    }

    @Override
    public void disable() {
        enabled = false;
        super.disable();
    }

    @Override
    public void onOrientationChanged(int degrees) {
        if (degrees == ORIENTATION_UNKNOWN || !rotating || locked) {
            return;
        }
        int wanted;
        if (degrees > 60 && degrees < 120) {
            wanted = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (degrees > 240 && degrees < 300) {
            wanted = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (degrees < 30 || degrees > 330) {
            wanted = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            return;
        }
        if (wanted != current) {
            current = wanted;
            activity.setRequestedOrientation(wanted);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Starts or stops following the device; stopping goes back to portrait. */
    public void setEnabled(boolean on) {
        if (on) {
            enable();
        } else {
            disable();
            current = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            activity.setRequestedOrientation(current);
        }
    }

    /** Whether the activity turns with the device; the sensor keeps running either way. */
    public void setRotationEnabled(boolean on) {
        rotating = on;
    }

    public void setActive(boolean on) {
        setRotationEnabled(on);
    }

    public void setAutoRotate(boolean on) {
        setRotationEnabled(on);
    }

    public void setOrientation(boolean sensing) {
        setRotationEnabled(sensing);
    }

    /** Locking is the fullscreen button: it turns the activity to landscape and keeps it there;
     * unlocking turns it back to portrait, from where it follows the device again. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        current = locked ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        activity.setRequestedOrientation(current);
    }
}
