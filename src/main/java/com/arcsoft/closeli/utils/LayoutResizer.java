/*
 * On each layout callback, adjustHeight compares the window's visible display frame height with
 * the last height it applied. When they differ, it writes the new height into the view's layout
 * params and requests another layout.
 */
package com.arcsoft.closeli.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

// Keeps the view's height equal to the visible window height on every layout pass.
public class LayoutResizer {
    private ViewGroup.LayoutParams layoutParams;
    private View target;
    private int visibleHeight;

    /**
     * The instance is kept alive only by the listener it registers. That listener is never
     * removed, so the instance lives as long as the view's tree observer.
     */
    public static void attach(View target) {
        new LayoutResizer(target);
    }

    private LayoutResizer(View target) {
        this.target = target;
        this.target.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustHeight();
            }
        });
        // The view must already have layout params here; they are captured once and changed in
        // place by adjustHeight.
        this.layoutParams = this.target.getLayoutParams();
    }

    final void adjustHeight() {
        int height = getVisibleHeight();
        // visibleHeight starts at 0, so the first layout applies the height. The equality check
        // also stops requestLayout from looping, since the next pass finds the same height.
        // Example: a keyboard shrinking the frame from 1920 to 1100 sets the height to 1100 once.
        if (height != this.visibleHeight) {
            this.layoutParams.height = height;
            this.target.requestLayout();
            this.visibleHeight = height;
        }
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        this.target.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }
}
