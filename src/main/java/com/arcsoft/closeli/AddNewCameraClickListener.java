/*
 * Forwards each click on the view it is attached to into the owning page's add-device flow.
 */
package com.arcsoft.closeli;

import android.view.View;

class AddNewCameraClickListener implements View.OnClickListener {
	AddNewCameraClickListener(MainPhonePage owner) {
		page = owner;
	}

	@Override
	public void onClick(View view) {
		// A click starts the add-device flow.
		page.startAddDevice();
	}
	
	final MainPhonePage page;
}
