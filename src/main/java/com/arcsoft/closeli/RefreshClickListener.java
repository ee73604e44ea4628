package com.arcsoft.closeli;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
	RefreshClickListener(MainPhonePage owner) {
		page = owner;
	}

	@Override
	public void onClick(View view) {
		// A click starts the add-device flow rather than a list refresh.
		page.startAddDevice();
	}
	
	final MainPhonePage page;
}
