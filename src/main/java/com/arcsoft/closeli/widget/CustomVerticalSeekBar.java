package com.arcsoft.closeli.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar shown upright. Inside a CustomVerticalSeekBarWrapper the wrapper turns it by its
 * rotation angle (270: the top is the maximum, 90: the bottom is).
 */
public class CustomVerticalSeekBar extends SeekBar {
    public static final int ROTATION_ANGLE_CW_90 = 90;
    public static final int ROTATION_ANGLE_CW_270 = 270;
    private int rotationAngle = ROTATION_ANGLE_CW_270;

    public CustomVerticalSeekBar(Context context) {
        super(context);
    }

    public CustomVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getRotationAngle() {
        return rotationAngle;
    }

    public void setRotationAngle(int angle) {
        rotationAngle = angle;
        requestLayout();
    }

    /** The wrapper turns this bar with the view rotation property. */
    public boolean usesViewRotation() {
        return true;
    }
}
