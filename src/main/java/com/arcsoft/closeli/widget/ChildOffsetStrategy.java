package com.arcsoft.closeli.widget;

import android.view.ViewGroup;

/**
 * Moves all direct children of a group by a number of pixels, down or right for a positive offset.
 */
interface ChildOffsetStrategy {
    void offsetChildrenVertically(ViewGroup group, int offset);

    void offsetChildrenHorizontally(ViewGroup group, int offset);
}
