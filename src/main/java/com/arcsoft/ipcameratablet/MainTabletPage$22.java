package com.arcsoft.ipcameratablet;

import android.view.View;

class MainTabletPage$22 implements View.OnClickListener {

	final MainTabletPage page;

	MainTabletPage$22(MainTabletPage page) {
		this.page = page;
	}

	/**
	 * Moves the paged camera grid forward by one page.
	 */
	public void onClick(View view) {
		this.page.pageLayout.nextPage();
	}
}
