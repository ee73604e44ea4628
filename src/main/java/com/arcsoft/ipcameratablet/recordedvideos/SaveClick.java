/*
 * OK handler of the save dialog: it starts the upload with the owner's current event, then hides
 * the keyboard and dismisses the save dialog.
 */
package com.arcsoft.ipcameratablet.recordedvideos;

import android.content.Context;
import android.view.View;

import com.arcsoft.closeli.utils.DeviceUtils;

class SaveClick implements View.OnClickListener {
	final ClipSaveDialog outer;
	final Context context;
	final View view;

	SaveClick(ClipSaveDialog owner, Context context, View view) {
		this.outer = owner;
		this.context = context;
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// The upload starts before the dismiss; with a null event it does nothing and the dialog
		// just closes.
		outer.uploadClip(outer.event);

		DeviceUtils.hideSoftInput(context, view);
		outer.m_dlgSave.dismiss();
	}
};
