/*
 * Animates the removal of a dragged row in DragListView. onStart captures the list's expanded
 * positions and, for a fling removal, sets a minimum fling speed. onUpdate first slides the
 * floating view off screen and then shrinks the one or two expanded rows toward their measured
 * heights. onStop hands off to finishRemove. State is shared with the list through its public
 * fields: dragState, floatPoint, flingSpeed and flingRemove.
 */
package com.arcsoft.closeli.listview;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

class CollapseAnimation extends ListAnimation {
    private float bottomHeightDelta;
    private int bottomHeight = -1;
    private int bottomPosition;
    private float currentOffset;
    final DragListView listView;
    private int topHeight = -1;
    private float topHeightDelta;
    private int topPosition;
    private int anchorPosition;

    public CollapseAnimation(DragListView swipeActionAdapter, float f, int i) {
        super(swipeActionAdapter, f, i);
        this.listView = swipeActionAdapter;
    }

    @Override
    public void onStart() {
        int i = -1;
        this.topHeight = -1;
        this.bottomHeight = -1;
        this.topPosition = this.listView.firstExpandPos;
        this.bottomPosition = this.listView.secondExpandPos;
        this.anchorPosition = this.listView.anchorPos;
        this.listView.dragState = 1;
        this.currentOffset = (float) this.listView.floatPoint.x;
        if (this.listView.flingRemove) {
            // width is twice the list width, so the minimum fling speed is four list widths per
            // second.
            float width = ((float) this.listView.getWidth()) * 2.0f;
            // With zero speed, the direction follows the offset. For a 500 px list and offset -20,
            // the speed becomes -1000; an offset of 0 counts as positive.
            if (this.listView.flingSpeed == 0.0f) {
                DragListView swipeActionAdapter = this.listView;
                if (this.currentOffset >= 0.0f) {
                    i = 1;
                }
                swipeActionAdapter.flingSpeed = width * ((float) i);
            } else if (this.listView.flingSpeed < 0.0f && this.listView.flingSpeed > (-width) * 2.0f) {
                this.listView.flingSpeed = (-width) * 2.0f;
            } else if (this.listView.flingSpeed > 0.0f && this.listView.flingSpeed < width * 2.0f) {
                this.listView.flingSpeed = width * 2.0f;
            }
        } else {
            this.listView.prepareRemove();
        }
    }

    @Override
    public void onUpdate(float f, float f2) {
        View view;
        int firstVisiblePosition = this.listView.getFirstVisiblePosition();
        float f3 = 1.0f - f2;
        View childAt = this.listView.getChildAt(this.topPosition - firstVisiblePosition);
        if (this.listView.flingRemove) {
            // Elapsed seconds since the last restart; a zero interval is skipped to avoid a zero
            // step.
            float uptimeMillis = ((float) (SystemClock.uptimeMillis() - this.startTime)) / 1000.0f;
            if (uptimeMillis == 0.0f) {
                return;
            }
            float f4 = uptimeMillis * this.listView.flingSpeed;
            int width = this.listView.getWidth();
            DragListView swipeActionAdapter = this.listView;
            // The speed grows each step by elapsed seconds times one list width, in its current
            // direction.
            swipeActionAdapter.flingSpeed += (uptimeMillis * ((float) width)) * ((float) (this.listView.flingSpeed > 0.0f ? 1 : -1));
            this.currentOffset += f4;
            this.listView.floatPoint.x = (int) this.currentOffset;
            // Rows start collapsing only after the float view has passed a full list width on
            // either side; until then the clock restarts and only the float view is redrawn.
            if (this.currentOffset >= ((float) width) || this.currentOffset <= ((float) (-width))) {
                view = childAt;
            } else {
                this.startTime = SystemClock.uptimeMillis();
                this.listView.refreshFloatView(true);
                return;
            }
        } else {
            view = childAt;
        }
        if (view != null) {
            int max;
            ViewGroup.LayoutParams layoutParams;
            // Each target height is measured once, on the first frame where the row is visible,
            // and delta is the height above that target.
            if (this.topHeight == -1) {
                this.topHeight = this.listView.getChildHeight(this.topPosition, view, false);
                this.topHeightDelta = (float) (view.getHeight() - this.topHeight);
            }
            // The extra height scales with f3 = 1 - f2 but never drops below 1 px. For a delta of
            // 100 and f2 = 0.25, the height is topHeight + 75.
            max = Math.max((int) (this.topHeightDelta * f3), 1);
            layoutParams = view.getLayoutParams();
            layoutParams.height = this.topHeight + max;
            view.setLayoutParams(layoutParams);
        }
        // The second row is resized only when it is a different position from the first.
        if (this.bottomPosition != this.topPosition) {
            View childAt2 = this.listView.getChildAt(this.bottomPosition - firstVisiblePosition);
            if (childAt2 != null) {
                if (this.bottomHeight == -1) {
                    this.bottomHeight = this.listView.getChildHeight(this.bottomPosition, childAt2, false);
                    this.bottomHeightDelta = (float) (childAt2.getHeight() - this.bottomHeight);
                }
                int max2 = Math.max((int) (this.bottomHeightDelta * f3), 1);
                ViewGroup.LayoutParams layoutParams2 = childAt2.getLayoutParams();
                layoutParams2.height = this.bottomHeight + max2;
                childAt2.setLayoutParams(layoutParams2);
            }
        }
    }

    @Override
    public void onStop() {
        this.listView.finishRemove();
    }
}
