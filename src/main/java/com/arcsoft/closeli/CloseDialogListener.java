/*
 * Closes the page's current dialog; currentDialog must be set before this click arrives.
 */
package com.arcsoft.closeli;

import android.view.View;

class CloseDialogListener implements View.OnClickListener {
	CloseDialogListener(MainPhonePage owner) {
		page = owner;
	}

	@Override
	public void onClick(View view) {
		page.currentDialog.dismiss();
	}
	
	final MainPhonePage page;
}
