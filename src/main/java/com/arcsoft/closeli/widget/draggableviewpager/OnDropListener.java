package com.arcsoft.closeli.widget.draggableviewpager;

import android.view.View;

/**
 * Callback contract for drop start and end on a view; only the start callback has an
 * animation-flag variant.
 */
public interface OnDropListener {

	public void onDropStarted(View view, int viewId, int delay);

	public void onDropStarted(View view, int viewId, int delay, boolean withAnimation);

	public void onDropEnded(View view, int viewId, int delay);
}
