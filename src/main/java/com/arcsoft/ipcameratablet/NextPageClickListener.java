/*
 * The next-page button: moves the page layout forward by one page.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;

class NextPageClickListener implements View.OnClickListener {

	final MainTabletPage page;

	NextPageClickListener(MainTabletPage page) {
		this.page = page;
	}

	public void onClick(View view) {
		this.page.pageLayout.nextPage();
	}
}
