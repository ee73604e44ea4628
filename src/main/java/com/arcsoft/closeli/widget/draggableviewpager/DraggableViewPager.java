/*
 * Shows one adapter row at a time as children of this view group and sends touches through a
 * GestureDetector to tap, double-tap and long-press handling. fullScreenColumn and dragColumn are
 * shared state. onMeasure and onLayout read fullScreenColumn to size and place the children. A
 * long press sets dragColumn, and onTouchEvent ends the drag through drop on release or cancel.
 * Page changes, a new adapter and each completed move all rebuild the children through showPage.
 */
package com.arcsoft.closeli.widget.draggableviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import com.arcsoft.closeli.widget.draggableviewpager.listener.OnPageChangedListener;

/**
 * Pages of tiles from a DragDropAdapter: each adapter row is a page, shown as a two-column grid.
 * A tap tells the click listener (onDropStarted), a double tap shows one tile alone and back
 * (onDropStarted with the full-screen flag), a long press picks a tile up: dropped on another
 * tile it moves there, dropped on the left or right edge it moves to the page before or after.
 */
public class DraggableViewPager extends ViewGroup {
    /**
     * Tiles per grid row; onMeasure and onLayout divide the width by it and derive the row count
     * from it.
     */
    private static final int COLUMNS = 2;
    private DragDropAdapter adapter;
    private OnPageChangedListener pageListener;
    private OnDropListener clickListener;
    private boolean dragEnabled;
    private boolean doubleClickFullScreen;
    private boolean pageAnimation = true;
    private int currentPage;
    /**
     * Child index shown alone over the whole view, or -1 for the grid. It is an index on the
     * current page, so page and adapter changes reset it.
     */
    private int fullScreenColumn = -1;
    /**
     * Child index being dragged after a long press, or -1 when no drag is under way; drop resets
     * it.
     */
    private int dragColumn = -1;
    private final GestureDetector detector;

    public DraggableViewPager(Context context) {
        this(context, null);
    }

    public DraggableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // GestureDetector reports this only once no second tap follows, so a double tap
                // does not also count as a single tap.
                int column = columnAt(e.getX(), e.getY());
                if (clickListener != null && column >= 0) {
                    clickListener.onDropStarted(viewAt(column), currentPage, column);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                int column = columnAt(e.getX(), e.getY());
                if (doubleClickFullScreen && column >= 0) {
                    // Toggles the mode. In full-screen only the enlarged tile is visible and hit
                    // by columnAt, so a second double tap on it returns to the grid and the
                    // listener gets enter false.
                    boolean enter = fullScreenColumn < 0;
                    fullScreenColumn = enter ? column : -1;
                    requestLayout();
                    if (clickListener != null) {
                        clickListener.onDropStarted(viewAt(column), currentPage, column, enter);
                    }
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // No drag starts in full-screen. A press outside any tile leaves dragColumn at -1,
                // so viewAt returns null and onTouchEvent ignores the release.
                if (dragEnabled && fullScreenColumn < 0) {
                    dragColumn = columnAt(e.getX(), e.getY());
                    View view = viewAt(dragColumn);
                    if (view != null) {
                        // Dims the picked tile as drag feedback; drop and showPage set its alpha
                        // back to 1.
                        view.setAlpha(0.6f);
                    }
                }
            }
        });
    }

    public void setAdapter(DragDropAdapter adapter) {
        this.adapter = adapter;
        // Starts at the first page without telling the page listener, and leaves full-screen
        // because the old column may not exist in the new data.
        currentPage = 0;
        fullScreenColumn = -1;
        showPage();
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setItemDoubleClickFullScreenEnabled(boolean enabled) {
        doubleClickFullScreen = enabled;
    }

    public void setPageScrollAnimationEnabled(boolean enabled) {
        pageAnimation = enabled;
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        pageListener = listener;
    }

    public void setClickListener(OnDropListener listener) {
        clickListener = listener;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int page) {
        // A missing adapter or an out-of-range page is ignored silently. Passing the current page
        // is allowed: it rebuilds the children and notifies again.
        if (adapter == null || page < 0 || page >= adapter.getRowCount()) {
            return;
        }
        currentPage = page;
        fullScreenColumn = -1;
        showPage();
        if (pageListener != null) {
            pageListener.onPageChanged(this, page);
        }
    }

    public boolean hasPreviousPage() {
        return currentPage > 0;
    }

    public boolean hasNextPage() {
        return adapter != null && currentPage < adapter.getRowCount() - 1;
    }

    public void previousPage() {
        if (hasPreviousPage()) {
            setCurrentPage(currentPage - 1);
        }
    }

    public void nextPage() {
        if (hasNextPage()) {
            setCurrentPage(currentPage + 1);
        }
    }

    public boolean isFullScreen() {
        return fullScreenColumn >= 0;
    }

    public void exitFullScreen() {
        if (fullScreenColumn >= 0) {
            int column = fullScreenColumn;
            fullScreenColumn = -1;
            requestLayout();
            if (clickListener != null) {
                clickListener.onDropStarted(viewAt(column), currentPage, column, false);
            }
        }
    }

    private void showPage() {
        removeAllViews();
        // The bound check turns an empty adapter, or a page past the last row, into an empty view
        // instead of asking the adapter for a missing row.
        if (adapter != null && currentPage < adapter.getRowCount()) {
            for (int column = 0; column < adapter.getItemsInRow(currentPage); column++) {
                View view = adapter.getViewAt(currentPage, column);
                // An Android view can have only one parent, so a tile still attached elsewhere is
                // detached before addView.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                // Clears any dimming left over from a drag.
                view.setAlpha(1f);
                addView(view);
            }
        }
        if (pageAnimation) {
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(300);
            startAnimation(fade);
        }
        requestLayout();
    }

    private View viewAt(int column) {
        return column >= 0 && column < getChildCount() ? getChildAt(column) : null;
    }

    /**
     * Hit-tests children in index order against their laid-out bounds. INVISIBLE children are
     * skipped; onLayout makes every tile but the enlarged one invisible in full-screen. A point
     * between tiles gives -1.
     */
    private int columnAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector runs first, so a long press in this same gesture has already set dragColumn
        // before the release is checked.
        detector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (dragColumn >= 0 && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            // ACTION_CANCEL passes moved false, so the tile is only restored, not moved.
            drop(event.getX(), event.getY(), action == MotionEvent.ACTION_UP);
        }
        return true;
    }

    private void drop(float x, float y, boolean moved) {
        int from = dragColumn;
        dragColumn = -1;
        View dragged = viewAt(from);
        if (dragged != null) {
            dragged.setAlpha(1f);
        }
        // A cancelled drag or a missing adapter stops here, after the alpha is restored, with no
        // listener call and no rebuild.
        if (!moved || adapter == null) {
            return;
        }
        // Each edge zone is a tenth of the width. With a width of 1080, a release below x 108
        // counts as the left edge and above 972 as the right edge, each only when a page lies that
        // way. Otherwise the target is the tile under the point.
        int edge = getWidth() / 10;
        if (x < edge && currentPage > 0) {
            adapter.swapItems(currentPage, from);
        } else if (x > getWidth() - edge && currentPage < adapter.getRowCount() - 1) {
            adapter.insertItem(currentPage, from);
        } else {
            int to = columnAt(x, y);
            // Releasing over empty space or over the dragged tile itself does nothing more, so
            // onDropEnded is only sent after an adapter call.
            if (to < 0 || to == from) {
                return;
            }
            adapter.moveItem(currentPage, from, to);
        }
        if (clickListener != null) {
            // dragged is the view from before the rebuild, reported with its old column on the
            // current page.
            clickListener.onDropEnded(dragged, currentPage, from);
        }
        showPage();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Rows round up, with at least one. 3 tiles give (3 + 1) / 2 = 2 rows, so each tile is
        // measured at half the width and half the height; the enlarged tile gets the full size.
        int rows = Math.max(1, (getChildCount() + COLUMNS - 1) / COLUMNS);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean full = i == fullScreenColumn;
            int w = full ? width : width / COLUMNS;
            int h = full ? height : height / rows;
            child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int rows = Math.max(1, (getChildCount() + COLUMNS - 1) / COLUMNS);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (fullScreenColumn >= 0) {
                // The other tiles stay children but INVISIBLE, which keeps their indexes aligned
                // with the adapter row. They are not laid out again.
                child.setVisibility(i == fullScreenColumn ? VISIBLE : INVISIBLE);
                if (i == fullScreenColumn) {
                    child.layout(0, 0, width, height);
                }
                continue;
            }
            child.setVisibility(VISIBLE);
            int cellW = width / COLUMNS;
            int cellH = height / rows;
            // Indexes run left to right, then down. With 2 columns, child 3 sits at column 1, row
            // 1, so left = cellW and top = cellH.
            int left = (i % COLUMNS) * cellW;
            int top = (i / COLUMNS) * cellH;
            child.layout(left, top, left + cellW, top + cellH);
        }
    }
}
