/*
 * Dialog button handler: it empties and re-shows the page's warning list if one exists, then
 * clears the buffer cache and dismisses the dialog.
 */
package com.arcsoft.closeli;

import android.content.DialogInterface;

class ClearCacheListener implements DialogInterface.OnClickListener {
	ClearCacheListener(MainPhonePage owner) {
		page = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (page.warningList != null) {
			page.warningList.clear();
			page.refreshNotification();
		}
		page.clearBufferCache();
		dialog.dismiss();
	}
	
	final MainPhonePage page;
}
