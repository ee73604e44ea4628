/*
 * Lets the user drag a row of the list to a new place. A FloatViewManager calls startDrag, then
 * dragTo on each move, then stopDrag on release. While a drag runs, the real row is hidden, and a
 * snapshot bitmap of it is drawn over the children at the finger's height. The list scrolls when
 * the finger is in the top or bottom quarter, at the speed the DragScrollProfile gives. On release
 * the DropListener gets the old and new data positions, or the RemoveListener gets the old one if
 * the row was flung away.
 */
package com.arcsoft.closeli.listview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A list whose rows can be dragged to a new place. A FloatViewManager picks the row up; while
 * it is held a picture of it follows the finger, the list scrolls when it comes near an edge,
 * and on release the DropListener gets the old and the new position.
 */
public class DragSortListView extends ListView {
    private FloatViewManager floatViewManager;
    private DropListener dropListener;
    private RemoveListener removeListener;
    private DragScrollProfile dragScrollProfile;
    private boolean dragEnabled = true;

    private Bitmap floatBitmap;
    private final Paint floatPaint = new Paint();
    /**
     * Data position of the held row; -1 means no drag is running, which is what isDragging tests.
     */
    private int dragFrom = -1;
    private int floatTop;
    /**
     * Distance from the row's top to the finger, so the snapshot keeps the same grip as the finger
     * moves.
     */
    private int touchOffset;
    private long lastScrollTime;

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Draws the floating snapshot at alpha 200 of 255, so the rows under it show through a
        // little.
        floatPaint.setAlpha(200);
    }

    public void setFloatViewManager(FloatViewManager manager) {
        floatViewManager = manager;
    }

    public FloatViewManager getFloatViewManager() {
        return floatViewManager;
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        removeListener = listener;
    }

    public void setDragScrollProfile(DragScrollProfile profile) {
        dragScrollProfile = profile;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public boolean isDragging() {
        return dragFrom >= 0;
    }

    /** The data position (headers left out) under y, or -1. */
    int dataPositionAt(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return -1;
        }
        // Headers come before the data rows and footers after them. With 1 header, 10 items and 1
        // footer, getCount is 12: list position 0 gives -1, position 11 gives data 10, which is
        // not below the count of 10, so it also gives -1.
        int data = position - getHeaderViewsCount();
        int count = getCount() - getHeaderViewsCount() - getFooterViewsCount();
        return data >= 0 && data < count ? data : -1;
    }

    /** Picks up the row at the data position; y is where the finger is. */
    boolean startDrag(int position, int y) {
        if (!dragEnabled || isDragging()) {
            return false;
        }
        // Child views count only visible rows. With 1 header and first visible position 2, data
        // position 3 maps to child 3 + 1 - 2 = 2. The result is null if that row is off screen,
        // and then no drag starts.
        View row = getChildAt(position + getHeaderViewsCount() - getFirstVisiblePosition());
        if (row == null || row.getWidth() == 0 || row.getHeight() == 0) {
            return false;
        }
        // A zero-sized row would make createBitmap fail, so the check above must come first.
        floatBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(floatBitmap));
        dragFrom = position;
        touchOffset = y - row.getTop();
        floatTop = row.getTop();
        // Hides the real row so only the snapshot shows; stopDrag makes every child visible again.
        row.setVisibility(INVISIBLE);
        lastScrollTime = SystemClock.uptimeMillis();
        invalidate();
        return true;
    }

    void dragTo(int y) {
        if (!isDragging()) {
            return;
        }
        floatTop = y - touchOffset;
        // The scroll region is a quarter of the height. With a height of 800 the region is 200; y
        // = 50 gives depth (200 - 50) / 200 = 0.75 and scrolls up by speed × elapsed pixels. y =
        // 750 gives 0.75 and scrolls down.
        int region = getHeight() / 4;
        long now = SystemClock.uptimeMillis();
        long elapsed = now - lastScrollTime;
        lastScrollTime = now;
        // region > 0 keeps the depth division away from a zero height.
        if (dragScrollProfile != null && region > 0) {
            if (y < region) {
                float speed = dragScrollProfile.getSpeed((region - y) / (float) region, elapsed);
                smoothScrollBy(-(int) (speed * elapsed), 0);
            } else if (y > getHeight() - region) {
                float speed = dragScrollProfile.getSpeed((y - getHeight() + region) / (float) region, elapsed);
                smoothScrollBy((int) (speed * elapsed), 0);
            }
        }
        invalidate();
    }

    /** Lets the row go where the finger is; with remove set it leaves the list instead. */
    void stopDrag(int y, boolean remove) {
        if (!isDragging()) {
            return;
        }
        int from = dragFrom;
        // Clamps the finger into the view and probes the middle column, so a release above or
        // below the list still lands on the nearest visible edge row, as long as that is a data
        // row.
        int to = dataPositionAt(getWidth() / 2, Math.max(0, Math.min(getHeight() - 1, y)));
        dragFrom = -1;
        floatBitmap = null;
        // Restores every child, not just one index, because scrolling during the drag may have
        // moved the hidden row to another child.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(VISIBLE);
        }
        if (remove) {
            if (removeListener != null) {
                removeListener.remove(from);
            }
        } else if (to >= 0 && to != from && dropListener != null) {
            dropListener.drop(from, to);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after super.dispatchDraw, so the snapshot lies above every row, at the list's left
        // edge.
        if (floatBitmap != null) {
            canvas.drawBitmap(floatBitmap, 0, floatTop, floatPaint);
        }
    }
}
