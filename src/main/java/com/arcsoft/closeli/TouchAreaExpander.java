/*
 * Enlarges a view's tap area by giving its parent a TouchDelegate. Run it after layout, because
 * getHitRect reads the view's current bounds.
 */
package com.arcsoft.closeli;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

class TouchAreaExpander implements Runnable {
	TouchAreaExpander(MainPhonePage owner, View view, int top, int bottom, int left, int right) {
		page = owner;
		this.view = view;
		this.top = top;
		this.bottom = bottom;
		this.left = left;
		this.right = right;
	}

	@Override
	public void run() {
		Rect rect = new Rect();
		View view = this.view;
		view.getHitRect(rect);
        float density = page.getResources().getDisplayMetrics().density;
		// Margins are in dp and scaled by density: a top of 10 at density 3.0 moves the top edge
		// up 30 pixels.
		rect.top -= top * density;
		rect.bottom += bottom * density;
		rect.left -= left * density;
		rect.right += right * density;
        TouchDelegate delegate = new TouchDelegate(rect, view);
        // Only a View parent can take a delegate. A parent holds just one, so a later expander on
        // a sibling view replaces this one.
        if (View.class.isInstance(view.getParent()))
        	((View)view.getParent()).setTouchDelegate(delegate);
	}
	
	final MainPhonePage page;
	final View view;
	final int top; 
	final int bottom;
	final int left;
	final int right;
}
