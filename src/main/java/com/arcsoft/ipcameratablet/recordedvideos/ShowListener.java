/*
 * Show listener attached to the save dialog; its onShow is empty, so showing adds no work.
 */
package com.arcsoft.ipcameratablet.recordedvideos;

import android.content.DialogInterface;

class ShowListener implements DialogInterface.OnShowListener {
	final ClipSaveDialog outer;
	
	ShowListener(ClipSaveDialog owner) {
		this.outer = owner;
				
	}
	@Override
	public void onShow(DialogInterface dialog) {

	}
}
