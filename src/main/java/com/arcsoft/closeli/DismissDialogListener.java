/*
 * Dialog button handler that only dismisses the dialog it is attached to.
 */
package com.arcsoft.closeli;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	DismissDialogListener(MainPhonePage owner) {
		page = owner;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}
	
	final MainPhonePage page;
}
