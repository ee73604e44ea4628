/*
 * Opens the notification drawer on click only when it is closed; it never closes an open drawer.
 */
package com.arcsoft.closeli;

import android.view.View;

class TogglePanelClickListener implements View.OnClickListener {
	TogglePanelClickListener(MainPhonePage owner) {
		page = owner;
	}

	@Override
	public void onClick(View view) {
		if (!page.notificationDrawer.isOpened())
			page.notificationDrawer.open();
	}
	
	final MainPhonePage page;
}
