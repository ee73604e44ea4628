/*
 * Adapter that wraps another ListAdapter for DragListView, passing data queries straight through
 * and placing each item view in an ItemContainer. Changes reported by the wrapped adapter are
 * forwarded, and each container is adjusted by the host after it is built or reused.
 */
package com.arcsoft.closeli.listview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ListAdapter;

class HeaderWrapperAdapter extends BaseAdapter {
    private ListAdapter adapter;
    final DragListView host;

    public HeaderWrapperAdapter(DragListView swipeActionAdapter, ListAdapter listAdapter) {
        this.host = swipeActionAdapter;
        this.adapter = listAdapter;
        // Forward changes of the wrapped adapter to the list
        listAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    public ListAdapter getWrappedAdapter() {
        return this.adapter;
    }

    public long getItemId(int i) {
        return this.adapter.getItemId(i);
    }

    public Object getItem(int i) {
        return this.adapter.getItem(i);
    }

    public int getCount() {
        return this.adapter.getCount();
    }

    public boolean areAllItemsEnabled() {
        return this.adapter.areAllItemsEnabled();
    }

    public boolean isEnabled(int i) {
        return this.adapter.isEnabled(i);
    }

    public int getItemViewType(int i) {
        return this.adapter.getItemViewType(i);
    }

    public int getViewTypeCount() {
        return this.adapter.getViewTypeCount();
    }

    public boolean hasStableIds() {
        return this.adapter.hasStableIds();
    }

    public boolean isEmpty() {
        return this.adapter.isEmpty();
    }

    /**
     * A recycled view is always one of this adapter's containers, and its first child is handed
     * back to the wrapped adapter for reuse.
     */
    public View getView(int i, View view, ViewGroup viewGroup) {
        int i2;
        ItemContainer bVar;
        if (view != null) {
            bVar = (ItemContainer) view;
            View childAt = bVar.getChildAt(0);
            View view2 = this.adapter.getView(i, childAt, this.host);
            // Only a different returned view is swapped in, which avoids churning the container.
            if (view2 != childAt) {
                if (childAt != null) {
                    bVar.removeViewAt(0);
                }
                // A view can have only one parent, so it is detached before addView, which would
                // otherwise throw IllegalStateException.
                if (ViewGroup.class.isInstance(view2.getParent())) {
                    ((ViewGroup) view2.getParent()).removeView(view2);
                }
                bVar.addView(view2);
            }
        } else {
            View view3 = this.adapter.getView(i, null, this.host);
            // Checkable item views get a checkable container so the list's checked state reaches
            // them.
            if (view3 instanceof Checkable) {
                bVar = new CheckableItemContainer(this.host.getContext());
            } else {
                bVar = new ItemContainer(this.host.getContext());
            }
            bVar.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            if (ViewGroup.class.isInstance(view3.getParent())) {
                ((ViewGroup) view3.getParent()).removeView(view3);
            }
            bVar.addView(view3);
        }
        // The host counts header views in its positions, so with 2 headers, item 0 is adjusted as
        // position 2.
        i2 = this.host.getHeaderViewsCount();
        this.host.adjustItem(i + i2, bVar, true);
        return bVar;
    }
}
