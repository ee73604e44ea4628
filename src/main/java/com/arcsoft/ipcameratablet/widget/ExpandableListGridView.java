/*
 * Flattens an ExpandableListAdapter into rows for the AbsListViewExt superclass. buildRows fills
 * rows with a header row for each group and one row for every numColumns children. The inner
 * RowAdapter serves those rows: a header row comes from getGroupView, and a cell row is a
 * horizontal LinearLayout of equally weighted child views. The adapter's observer and
 * setNumColumns both go through refreshViews, which rebuilds rows before notifying RowAdapter, so
 * the count and entries the list reads agree. List positions count the header items first, so
 * position arithmetic subtracts getHeaderViewsCount.
 */
package com.arcsoft.ipcameratablet.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups with their children laid out in a grid: each group is a header row followed by rows of
 * numColumns child cells. Header items (addHeaderItem) stay above the groups.
 */
public class ExpandableListGridView extends AbsListViewExt {
    private ExpandableListAdapter adapter;
    private final RowAdapter rowAdapter = new RowAdapter();
    private int numColumns = 1;
    private int horizontalSpacing;
    private int verticalSpacing;
    private OnGridChildClickListener childClickListener;
    private OnGridItemLongClickListener longClickListener;
    private ExpandableListView.OnGroupClickListener groupClickListener;
    /** For each row: its group, and its first child or -1 for the group's header row. */
    private final List<int[]> rows = new ArrayList<int[]>();

    /**
     * Both a change and an invalidation rebuild the rows from scratch, since rows holds only
     * indices into the adapter.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            refreshViews();
        }

        @Override
        public void onInvalidated() {
            refreshViews();
        }
    };

    public ExpandableListGridView(Context context) {
        super(context);
    }

    public ExpandableListGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumColumns(int columns) {
        // Kept at 1 or more: buildRows steps through children by numColumns, so a step of 0 would
        // never end.
        numColumns = Math.max(1, columns);
        refreshViews();
    }

    /**
     * Neither spacing setter refreshes; new spacing only shows as rows are next bound in getView.
     */
    public void setHorizontalSpacing(int spacing) {
        horizontalSpacing = spacing;
    }

    public void setVerticalSpacing(int spacing) {
        verticalSpacing = spacing;
    }

    public void setOnChildClickListener(OnGridChildClickListener listener) {
        childClickListener = listener;
    }

    public void setOnItemLongClickListener(OnGridItemLongClickListener listener) {
        longClickListener = listener;
    }

    public void setOnGroupClickListener(ExpandableListView.OnGroupClickListener listener) {
        groupClickListener = listener;
    }

    public void addHeaderItem(View view) {
        addHeaderView(view);
    }

    public void removeHeaderItem(View view) {
        removeHeaderView(view);
    }

    public void setAdapter(ExpandableListAdapter newAdapter) {
        // The old adapter's observer is removed so its later changes no longer rebuild rows for
        // this view.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            // Rows are built before RowAdapter is attached, so its first getCount already matches
            // the new adapter.
            buildRows();
            super.setAdapter(rowAdapter);
        } else {
            rows.clear();
            super.setAdapter(null);
        }
    }

    /** Shows the group's header row at the top. */
    public void setSelectedGroup(int group) {
        // Linear search for the group's header row, the entry whose second value is -1; an unknown
        // group changes nothing.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i)[0] == group && rows.get(i)[1] < 0) {
                setSelection(getHeaderViewsCount() + i);
                return;
            }
        }
    }

    /**
     * The packed position (as ExpandableListView packs it) of the list row at position: its group
     * for a group's header row, its first child for a row of cells, and
     * PACKED_POSITION_VALUE_NULL for the header items and past the last row.
     */
    public long getPackedPosition(int position) {
        // Maps a list position to an index in rows by skipping the header items; with 1 header
        // item, position 3 is rows[2].
        int row = position - getHeaderViewsCount();
        if (row < 0 || row >= rows.size()) {
            return ExpandableListView.PACKED_POSITION_VALUE_NULL;
        }
        int[] entry = rows.get(row);
        return entry[1] < 0 ? ExpandableListView.getPackedPositionForGroup(entry[0])
                : ExpandableListView.getPackedPositionForChild(entry[0], entry[1]);
    }

    /** Rebuilds the rows from the adapter and redraws them. */
    public void refreshViews() {
        buildRows();
        rowAdapter.notifyDataSetChanged();
    }

    private void buildRows() {
        rows.clear();
        if (adapter == null) {
            return;
        }
        // With numColumns 2, group 0 holding 3 children and group 1 holding none, rows become
        // {0,-1}, {0,0}, {0,2}, {1,-1}: a group with no children still gets its header row.
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            rows.add(new int[]{g, -1});
            int children = adapter.getChildrenCount(g);
            for (int c = 0; c < children; c += numColumns) {
                rows.add(new int[]{g, c});
            }
        }
    }

    /**
     * Counts every child of the earlier groups, then adds child; if group 0 has 3 children, group
     * 1 child 1 gives 4. It re-reads the counts on each call.
     */
    private int flatPosition(int group, int child) {
        int position = 0;
        for (int g = 0; g < group; g++) {
            position += adapter.getChildrenCount(g);
        }
        return position + child;
    }

    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Header rows and cell rows get separate view types, so convertView for a header is
            // always a group view and for a cell row a view built by this adapter.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position)[1] < 0 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final int group = rows.get(position)[0];
            int first = rows.get(position)[1];
            if (first < 0) {
                View header = adapter.getGroupView(group, true, convertView, parent);
                // A new listener is set on each bind, replacing the one from the view's previous
                // position. The ExpandableListView argument is null because this view is not one,
                // and the listener's return value is ignored.
                header.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (groupClickListener != null) {
                            groupClickListener.onGroupClick(null, v, group, adapter.getGroupId(group));
                        }
                    }
                });
                return header;
            }
            // A recycled row's old cells are collected before it is emptied, so each can be
            // offered back to getChildView as the convertView for the same column.
            LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : null;
            List<View> old = new ArrayList<View>();
            if (row != null) {
                for (int i = 0; i < row.getChildCount(); i++) {
                    old.add(row.getChildAt(i));
                }
                row.removeAllViews();
            } else {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
            }
            // Half the vertical spacing above and below each row, so two adjacent rows are
            // separated by the full spacing.
            row.setPadding(0, verticalSpacing / 2, 0, verticalSpacing / 2);
            int children = adapter.getChildrenCount(group);
            // Always exactly numColumns views, so with weight 1 and width 0 each column takes the
            // same share of the row even in a short last row.
            for (int i = 0; i < numColumns; i++) {
                final int child = first + i;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
                if (i > 0) {
                    params.leftMargin = horizontalSpacing;
                }
                // Missing cells become blank placeholders: with 3 children and 2 columns, the row
                // starting at child 2 holds that child and one empty view.
                if (child >= children) {
                    row.addView(new View(getContext()), params);
                    continue;
                }
                // A view without a tag, such as a blank placeholder, is not offered for reuse.
                View recycled = i < old.size() && old.get(i).getTag() != null ? old.get(i) : null;
                final View cell = adapter.getChildView(group, child, child == children - 1, recycled, row);
                final long id = adapter.getChildId(group, child);
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (childClickListener != null) {
                            childClickListener.onChildClick(ExpandableListGridView.this, cell, group, child, id);
                        }
                    }
                });
                cell.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The long-click position is the child's place among all children of all
                        // groups, from flatPosition.
                        return longClickListener != null && longClickListener.onItemLongClick(
                                ExpandableListGridView.this, cell, flatPosition(group, child), id);
                    }
                });
                // addView fails on a view that still has a parent, so a cell returned while
                // attached elsewhere is detached first.
                if (cell.getParent() instanceof ViewGroup) {
                    ((ViewGroup) cell.getParent()).removeView(cell);
                }
                row.addView(cell, params);
            }
            return row;
        }
    }
}
