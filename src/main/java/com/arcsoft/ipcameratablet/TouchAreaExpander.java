/*
 * Enlarges a view's touch area by given amounts per side, in density-independent units, by
 * installing a TouchDelegate on its parent.
 */
package com.arcsoft.ipcameratablet;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

class TouchAreaExpander implements Runnable {
    final MainTabletPage page;
    final View view;
    final int top;
    final int bottom;
    final int left;
    final int right;

    TouchAreaExpander(MainTabletPage page, View container, int top, int bottom, int left, int right) {
        this.page = page;
        this.view = container;
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
    }

    @Override
    public void run() {
        // Each extra is scaled by density and truncated to int: with density 2 and top 10,
        // bounds.top moves up 20 pixels.
        float density = page.getResources().getDisplayMetrics().density;
        Rect bounds = new Rect();
        // getHitRect reads the view's laid-out position in its parent, so the result only reflects
        // a view that has been laid out.
        view.getHitRect(bounds);
        bounds.top = (int) (bounds.top - top * density);
        bounds.bottom = (int) (bounds.bottom + bottom * density);
        bounds.left = (int) (bounds.left - left * density);
        bounds.right = (int) (bounds.right + right * density);

        TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
        // A parent that is not a View gets no delegate. A View parent holds one delegate, so this
        // replaces any earlier one.
        if (View.class.isInstance(view.getParent())) {
            ((View) view.getParent())
                    .setTouchDelegate(touchDelegate);
        }
    }
}
