/*
 * Adds pull to refresh to the host's list by watching its touches and adding or removing a
 * TextView header through the host. The touch handler always returns false, so the list still
 * scrolls normally. A pull is measured from the y where the touch was last seen at the top of the
 * list. Past a quarter of pullDistance the header appears; past pullDistance it shows the release
 * arrow, and letting go starts a refresh. While refreshing, touches are ignored until
 * finishRefresh or resetState clears the flag; only resetState removes the header.
 */
package com.arcsoft.ipcameratablet.widget;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

/**
 * Pull to refresh for a list: pulling down from the top shows a header; letting go far enough asks
 * the listener to refresh, and the header stays until finishRefresh and resetState. It also watches
 * the adapter: mode 0 while it has no groups, 1 otherwise.
 */
public class ListController {
    private static final int PULL_DISTANCE_DP = 64;

    private final ListControllerHost host;
    private final TextView header;
    private final int pullDistance;
    private ExpandableListAdapter adapter;
    private ListControllerListener listener;
    private boolean pullEnabled = true;
    private boolean headerShown;
    private boolean refreshing;
    /**
     * -1 means no pull start has been recorded for the current touch.
     */
    private float downY = -1;
    private int mode;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateMode();
        }
    };

    public ListController(Activity activity, ListControllerHost host) {
        this.host = host;
        float density = activity.getResources().getDisplayMetrics().density;
        // The pull distance in pixels; at density 2 it is 128, so the header appears after 32 px
        // and a release past 128 px refreshes.
        pullDistance = (int) (PULL_DISTANCE_DP * density);
        header = new TextView(activity);
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, pullDistance / 4, 0, pullDistance / 4);
        header.setText("\u2193");
        host.getListView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onListTouch(event);
            }
        });
    }

    public void setAdapter(ExpandableListAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // The mode is set here without telling the listener; only changes seen by the observer
        // reach onModeChanged.
        mode = currentMode();
    }

    public void setListener(ListControllerListener listener) {
        this.listener = listener;
    }

    public void setPullEnabled(boolean enabled) {
        pullEnabled = enabled;
    }

    /** 0 while the adapter has no groups, else 1. */
    public int getMode() {
        return mode;
    }

    private int currentMode() {
        return adapter == null || adapter.getGroupCount() == 0 ? 0 : 1;
    }

    private void updateMode() {
        int now = currentMode();
        if (now != mode) {
            mode = now;
            if (listener != null) {
                listener.onModeChanged(this, mode);
            }
        }
    }

    /** The refresh is over: the header shows its idle text again. */
    public void finishRefresh() {
        refreshing = false;
        header.setText("\u2193");
    }

    /** Takes the header away. */
    public void resetState() {
        refreshing = false;
        if (headerShown) {
            host.removeHeader(header);
            headerShown = false;
        }
    }

    /**
     * True when the first item is shown with its top not above the list; an empty list also counts
     * as at the top.
     */
    private boolean atTop() {
        AbsListViewExt list = host.getListView();
        return list.getFirstVisiblePosition() == 0
                && (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= 0);
    }

    private boolean onListTouch(MotionEvent event) {
        // During a refresh or with pulling off, no pull is tracked and the list gets every event
        // unchanged.
        if (!pullEnabled || refreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = atTop() ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag that began with the list scrolled down starts its pull from the first
                // move that finds the list at the top.
                if (downY < 0 && atTop()) {
                    downY = event.getY();
                }
                if (downY >= 0 && event.getY() - downY > pullDistance / 4 && !headerShown) {
                    host.addHeader(header);
                    headerShown = true;
                }
                // The arrow flips once the finger is past the full distance, and flips back if it
                // moves up again.
                if (headerShown) {
                    header.setText(event.getY() - downY > pullDistance ? "\u2191" : "\u2193");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel is handled like a release. Without a shown header, nothing is reported.
                if (headerShown) {
                    if (downY >= 0 && event.getY() - downY > pullDistance) {
                        refreshing = true;
                        header.setText("\u2026");
                        if (listener != null) {
                            listener.onRefresh(this);
                        }
                    } else {
                        // A release short of the full distance removes the header and reports the
                        // stop.
                        resetState();
                        if (listener != null) {
                            listener.onRefreshStopped(this);
                        }
                    }
                }
                downY = -1;
                break;
        }
        return false;
    }
}
