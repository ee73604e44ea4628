/*
 * Turns touches on a DragSortListView into its startDrag, dragTo and stopDrag calls. On touch down
 * it records the point and the data position whose drag handle was hit. Then, by sort mode, it
 * picks the row up at once, on the first scroll, or on a long press; the GestureDetector sees each
 * event first. Every move drags the held row. Up or cancel lets it go, and the list removes it if
 * a mostly sideways fling was seen while removing is on in layout mode 1.
 */
package com.arcsoft.closeli.listview;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Decides when a row of a DragSortListView is picked up, moved and let go. A row is taken by
 * its drag handle view: on touch down (sort mode 0), on the first move (1) or on a long press
 * (2). In layout mode 1 a sideways fling removes the row, when removing is on (show status).
 */
public class FloatViewManager implements View.OnTouchListener {
    private final DragSortListView listView;
    private final GestureDetector detector;
    private int dragHandleId;
    private boolean showStatus;
    /**
     * Sorting is on by default; pickUp does nothing while it is off.
     */
    private boolean dragFlag = true;
    private int sortMode;
    private int layoutMode;
    private int downX;
    private int downY;
    /**
     * Data position of the handle hit by the last touch down, or -1 if no handle was hit or the
     * finger is up.
     */
    private int downPosition = -1;
    private boolean flung;

    public FloatViewManager(DragSortListView listView) {
        this.listView = listView;
        detector = new GestureDetector(listView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                if (sortMode == 2) {
                    pickUp();
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // onScroll fires on each move, so the isDragging check keeps it from starting a
                // second drag.
                if (sortMode == 1 && !FloatViewManager.this.listView.isDragging()) {
                    pickUp();
                }
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Counts as sideways only when the horizontal speed is more than twice the
                // vertical speed: 1000 against 400 passes, because 400 × 2 = 800, while 1000
                // against 600 does not.
                if (showStatus && layoutMode == 1 && Math.abs(velocityX) > Math.abs(velocityY) * 2) {
                    flung = true;
                }
                return false;
            }
        });
    }

    public void setDragHandleId(int id) {
        dragHandleId = id;
    }

    /** Whether rows may be flung out of the list. */
    public void setShowStatus(boolean removeEnabled) {
        showStatus = removeEnabled;
    }

    /** Whether rows may be dragged to a new place. */
    public void setDragFlag(boolean sortEnabled) {
        dragFlag = sortEnabled;
    }

    public void setSortMode(int mode) {
        sortMode = mode;
    }

    public void setLayoutMode(int mode) {
        layoutMode = mode;
    }

    private void pickUp() {
        // Starts a drag from where the finger went down, not from where it is now; a touch that
        // missed every handle never starts one.
        if (dragFlag && downPosition >= 0 && listView.isDragEnabled()) {
            listView.startDrag(downPosition, downY);
        }
    }

    /** The data position whose drag handle is at x, y, or -1. */
    private int handlePositionAt(int x, int y) {
        int position = listView.dataPositionAt(x, y);
        if (position < 0) {
            return -1;
        }
        View row = listView.getChildAt(position + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
        if (row == null) {
            return -1;
        }
        // Handle id 0 makes the whole row the handle.
        View handle = dragHandleId == 0 ? row : row.findViewById(dragHandleId);
        if (handle == null) {
            return -1;
        }
        Rect rect = new Rect();
        handle.getHitRect(rect);
        // getHitRect gives the handle's bounds in its parent's coordinates. The loop adds each
        // ancestor's offset up to the row, and the row's own offset then puts the rectangle in
        // list coordinates. For example, a handle at (10, 5) in a layout at (300, 0) in a row with
        // top 120 ends at (310, 125).
        View parent = handle == row ? row : (View) handle.getParent();
        while (parent != null && parent != row) {
            rect.offset(parent.getLeft(), parent.getTop());
            parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
        }
        if (handle != row) {
            rect.offset(row.getLeft(), row.getTop());
        }
        return rect.contains(x, y) ? position : -1;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event goes to the detector first, so it can track long presses, scrolls and flings
        // across the gesture.
        detector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                // Each new gesture clears the fling seen in the previous one.
                flung = false;
                downPosition = handlePositionAt(downX, downY);
                if (sortMode == 0) {
                    pickUp();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (listView.isDragging()) {
                    listView.dragTo((int) event.getY());
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downPosition = -1;
                if (listView.isDragging()) {
                    // A fling seen in this gesture turns the release into a removal instead of a
                    // drop.
                    listView.stopDrag((int) event.getY(), flung);
                    return true;
                }
                break;
            default:
                break;
        }
        // Consumes events while a drag runs, so the list does not handle them itself.
        return listView.isDragging();
    }
}
