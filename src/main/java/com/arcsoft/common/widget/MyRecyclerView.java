/*
 * Wraps RecyclerView so that one ScrollPositionListener hears of each scroll state change and,
 * after every scroll step, the adapter position of the view at child index 0. Each constructor
 * calls init, which registers the single internal scroll listener.
 */
package com.arcsoft.common.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A RecyclerView that reports its scroll state and its first visible item to a
 * ScrollPositionListener, and scrolls to an item by position.
 */
public class MyRecyclerView extends RecyclerView {
    /**
     * The one listener. Setting another replaces it, and null silences both callbacks.
     */
    private ScrollPositionListener positionListener;

    public MyRecyclerView(Context context) {
        super(context);
        init();
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (positionListener != null) {
                    positionListener.onScrollStateChanged(newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Child 0 is the first laid-out view, which can be partly scrolled off. With no
                // children, as in an empty list, nothing is reported.
                View first = getChildAt(0);
                if (positionListener != null && first != null) {
                    int position = getChildAdapterPosition(first);
                    // The report is skipped while that view has no adapter position, such as
                    // during a pending data change.
                    if (position != NO_POSITION) {
                        positionListener.onPositionChanged(MyRecyclerView.this, position);
                    }
                }
            }
        });
    }

    public void setOnItemScrollChangeListener(ScrollPositionListener listener) {
        positionListener = listener;
    }

    /**
     * Negative positions are ignored rather than passed on.
     */
    public void scrollToItem(int position) {
        if (position >= 0) {
            scrollToPosition(position);
        }
    }
}
