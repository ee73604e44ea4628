/*
 * Opens the page's notification drawer on every click, even if the drawer is already open.
 */
package com.arcsoft.closeli;

import android.view.View;

class ShowPanelClickListener implements View.OnClickListener {
	ShowPanelClickListener(MainPhonePage owner) {
		page = owner;
	}

	@Override
	public void onClick(View view) {
		page.notificationDrawer.open();
	}

	final MainPhonePage page;
}
