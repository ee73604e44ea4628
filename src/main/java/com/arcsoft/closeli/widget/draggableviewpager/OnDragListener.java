package com.arcsoft.closeli.widget.draggableviewpager;

import android.view.View;

/**
 * Callback contract for the start and end of a drag on a view, identified by view id, with a delay
 * and an optional animation flag.
 */
public interface OnDragListener {

	public void onDragStarted(View view, int viewId, int delay);

	public void onDragStarted(View view, int viewId, int delay, boolean withAnimation);

	public void onDragEnded(View view, int viewId, int delay);

	public void onDragEnded(View view, int viewId, int delay, boolean withAnimation);

}
