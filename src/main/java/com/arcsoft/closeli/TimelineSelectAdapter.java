/*
 * Supplies the strings of a time-selection wheel: the base wheel adapter inflates the item layout
 * and places getItemText's string into the text view named in the constructor.
 */
package com.arcsoft.closeli;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.arcsoft.closeli.widget.spinnerwheel.adapters.AbstractWheelAdapter;
import com.loosafe17see.ali.R;

import java.util.ArrayList;

class TimelineSelectAdapter extends AbstractWheelAdapter {
	final MediaPlayerController owner;
	private ArrayList<String> items;

	void setItems(ArrayList<String> items) {
		// The list is kept by reference, so later changes to it show the next time the wheel asks
		// for items.
		this.items = items;
	}

	TimelineSelectAdapter(MediaPlayerController mediaPlayerController, Context ctx) {
		super(ctx, R.layout.timeline_select_time_dialog_item, 0);
		this.owner = mediaPlayerController;
		setItemTextResource(R.id.timeline_select_time_dialog_item_tv);
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		return super.getItem(index, cachedView, parent);
	}

	@Override
	public int getItemsCount() {
		// items starts null, so setItems must be called before the wheel asks for its count.
		return this.items.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		return this.items.get(index);
	}
}
