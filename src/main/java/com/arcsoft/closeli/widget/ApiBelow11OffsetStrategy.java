/*
 * Shifts every child of a ViewGroup by the same pixel offset, vertically or horizontally, through
 * each View's own offsetTopAndBottom or offsetLeftAndRight, which move the child without
 * requesting a layout.
 */
package com.arcsoft.closeli.widget;

import android.view.View;
import android.view.ViewGroup;

class ApiBelow11OffsetStrategy implements ChildOffsetStrategy {
    @Override
    public void offsetChildrenVertically(ViewGroup group, int offset) {
        // The child count is read once, so the loop assumes no children are added or removed while
        // it runs.
        for(int i = 0, count = group.getChildCount(); i < count; i++){
            View child = group.getChildAt(i);
            child.offsetTopAndBottom(offset);
        }
    }

    @Override
    public void offsetChildrenHorizontally(ViewGroup group, int offset) {
        for(int i = 0, count = group.getChildCount(); i < count; i++){
            View child = group.getChildAt(i);
            child.offsetLeftAndRight(offset);
        }
    }
}
