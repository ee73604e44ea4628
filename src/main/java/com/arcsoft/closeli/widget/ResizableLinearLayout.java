/*
 * After each layout in which the bounds changed, passes the view's new left, top, right and bottom
 * to the listener.
 */
package com.arcsoft.closeli.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A LinearLayout that reports its bounds each time they change, e.g. when the keyboard opens. */
public class ResizableLinearLayout extends LinearLayout {
    private BoundsChangeListener listener;

    public ResizableLinearLayout(Context context) {
        super(context);
    }

    public ResizableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Null stops the reports.
     */
    public void setOnResizeListener(BoundsChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are laid out first, so the listener sees them already placed.
        super.onLayout(changed, l, t, r, b);
        if (changed && listener != null) {
            listener.onBoundsChanged(l, t, r, b);
        }
    }
}
