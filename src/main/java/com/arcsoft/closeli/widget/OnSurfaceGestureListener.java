package com.arcsoft.closeli.widget;

import android.view.MotionEvent;
import android.view.View;

/** Gets the touches on the video surface of a LayoutForTouch. */
public interface OnSurfaceGestureListener {
    boolean onTouch(View view, MotionEvent event);
}
