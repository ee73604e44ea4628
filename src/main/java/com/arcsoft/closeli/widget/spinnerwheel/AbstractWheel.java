/*
 * Keeps only the rows around currentItem as children and rebuilds them from the adapter whenever
 * the item, the visible count or the adapter's data changes. The wheel takes every touch from its
 * children. Vertical drags become whole-item steps by dividing the accumulated offset by the row
 * height. Scroll listeners hear the start at the first move and the end at release or cancel.
 */
package com.arcsoft.closeli.widget.spinnerwheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.arcsoft.closeli.widget.spinnerwheel.adapters.AbstractWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical spinner wheel: the items of its adapter stacked with the current one in the middle.
 * Dragging turns the wheel; on release it settles on the nearest item and the scrolling
 * listeners are told.
 */
public class AbstractWheel extends LinearLayout {
    private AbstractWheelAdapter adapter;
    /**
     * Requested number of rows. rebuild shows visibleItems / 2 rows on each side of the current
     * one, so 3 gives 3 rows and 4 gives 5.
     */
    private int visibleItems = 3;
    private int currentItem;
    private float lastY;
    private float dragOffset;
    private boolean scrolling;
    private final List<WheelScrollListener> scrollingListeners = new ArrayList<WheelScrollListener>();
    /**
     * Registered with the adapter in setViewAdapter, so notifyDataChangedEvent there rebuilds this
     * wheel.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public AbstractWheel(Context context) {
        this(context, null);
    }

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        rebuild();
    }

    public void setViewAdapter(AbstractWheelAdapter adapter) {
        if (this.adapter != null) {
            // Detaches from the old adapter so its later changes no longer rebuild this wheel.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        // With no items there is nothing to select, so the call is ignored; otherwise the index is
        // clamped to the item range.
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        currentItem = Math.max(0, Math.min(adapter.getItemsCount() - 1, index));
        rebuild();
    }

    /**
     * Lays the items out again from the adapter, after its items changed. This wheel keeps no
     * item cache, so clearCaches changes nothing.
     */
    public void invalidateItemsLayout(boolean clearCaches) {
        rebuild();
    }

    public void addScrollingListener(WheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int itemHeight() {
        View first = getChildAt(0);
        // Falls back to 40dp when there is no laid-out first row. Inside rebuild the new rows are
        // not laid out yet, so spacers get this fallback height.
        return first != null && first.getHeight() > 0 ? first.getHeight()
                : (int) (40 * getResources().getDisplayMetrics().density);
    }

    private void rebuild() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        // Clamps in case the item count shrank; an empty adapter gives max(0, -1) = 0.
        currentItem = Math.max(0, Math.min(adapter.getItemsCount() - 1, currentItem));
        int half = visibleItems / 2;
        for (int index = currentItem - half; index <= currentItem + half; index++) {
            // Indexes before the first item or past the last give null from the adapter and become
            // blank spacers, which keeps the current item in the middle.
            View item = adapter.getItem(index, null, this);
            if (item == null) {
                item = new View(getContext());
                item.setMinimumHeight(itemHeight());
            }
            item.setAlpha(index == currentItem ? 1f : 0.4f);
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Every touch goes to this wheel, never to the item views.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragOffset = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    scrolling = true;
                    for (WheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                // Dragging down makes the offset positive and moves to earlier items. With rows
                // 120 px high, a 250 px drag gives 2 steps back and leaves 10 px pending.
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                int steps = (int) (dragOffset / itemHeight());
                if (steps != 0) {
                    dragOffset -= steps * itemHeight();
                    setCurrentItem(currentItem - steps);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The leftover decides one more step. A pending -70 px with 120 px rows exceeds
                // 60, so the wheel moves to the next item.
                if (Math.abs(dragOffset) > itemHeight() / 2f) {
                    setCurrentItem(currentItem - (int) Math.signum(dragOffset));
                }
                dragOffset = 0;
                if (scrolling) {
                    scrolling = false;
                    for (WheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
