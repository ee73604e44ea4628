/*
 * Cancel handler of the clip save dialog: it hides the soft keyboard for the dialog's view, then
 * dismisses the owner's save dialog without uploading anything.
 */
package com.arcsoft.ipcameratablet.recordedvideos;

import android.content.Context;
import android.view.View;

import com.arcsoft.closeli.utils.DeviceUtils;

class CancelClick implements View.OnClickListener {
	final ClipSaveDialog outer;
	final Context context;
	final View view;

	CancelClick(ClipSaveDialog owner, Context context, View view) {
		this.outer = owner;
		this.context = context;
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		DeviceUtils.hideSoftInput(context, view);
		outer.m_dlgSave.dismiss();
	}
};
