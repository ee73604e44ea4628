/*
 * Draws a header view over the list after the rows, pushed up by an offset once the next group's
 * row reaches it. Callers pass the first visible position to updateHeader, which finds the group
 * and the offset, and lets an adapter that implements StickyHeaderListener bind the header. The
 * header is measured and laid out at the top, but never added as a list child.
 */
package com.arcsoft.closeli.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An expandable list whose current group's header stays pinned at the top while its rows scroll
 * under it; the next header pushes it out. The adapter fills the pinned view.
 */
public class PinnedHeaderExpandaleListView extends ExpandableListView {
    private View pinnedHeader;
    private int headerOffset;
    private boolean enforceHideHeader;

    public PinnedHeaderExpandaleListView(Context context) {
        super(context);
    }

    public PinnedHeaderExpandaleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPinnedHeaderView(View view) {
        pinnedHeader = view;
        requestLayout();
    }

    /** While set, the pinned header is not drawn (e.g. while a pull-down header shows). */
    public void setEnforceHideHeader(boolean hide) {
        enforceHideHeader = hide;
        invalidate();
    }

    /** Brings the pinned header to the group of the first visible row. */
    public void updateHeader(int firstVisibleItem) {
        if (pinnedHeader == null || getCount() == 0) {
            return;
        }
        // Flat positions also count expanded child rows, so the position is unpacked to find its
        // group. A group of -1 means a row outside any group, such as a header view.
        long packed = getExpandableListPosition(firstVisibleItem);
        int group = getPackedPositionGroup(packed);
        if (group < 0) {
            pinnedHeader.setVisibility(GONE);
            return;
        }
        pinnedHeader.setVisibility(VISIBLE);
        headerOffset = 0;
        // getChildAt takes an index among the shown rows, so the flat position is shifted by the
        // first visible one. A null means the next group's row is off screen.
        int nextGroupFlat = getFlatListPosition(getPackedPositionForGroup(group + 1));
        View next = getChildAt(nextGroupFlat - getFirstVisiblePosition());
        if (next != null && next.getTop() < pinnedHeader.getHeight()) {
            // The offset goes negative to push the header up: a header 60 high and a next row at
            // top 45 give -15.
            headerOffset = next.getTop() - pinnedHeader.getHeight();
        }
        ExpandableListAdapter adapter = getExpandableListAdapter();
        if (adapter instanceof StickyHeaderListener) {
            ((StickyHeaderListener) adapter).updateStickyHeader(pinnedHeader, group, headerOffset);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (pinnedHeader != null) {
            // The header is not a list child, so the list's own measure pass never sizes it.
            measureChild(pinnedHeader, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pinnedHeader != null) {
            pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedHeader != null && pinnedHeader.getVisibility() == VISIBLE && !enforceHideHeader) {
            canvas.save();
            canvas.translate(0, headerOffset);
            // Drawing after the rows keeps the header on top of them.
            drawChild(canvas, pinnedHeader, getDrawingTime());
            canvas.restore();
        }
    }
}
