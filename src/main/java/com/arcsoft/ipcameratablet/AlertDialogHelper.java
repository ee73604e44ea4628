/*
 * Shows a dialog with a title, a message and a single OK button that the back key or an outside
 * touch cannot dismiss. It uses the Holo Light theme on HONEYCOMB or later and the default builder
 * below that. The caller's click listener is reached only through a weak reference, so the dialog
 * does not keep it alive.
 */
package com.arcsoft.ipcameratablet;

import java.lang.ref.WeakReference;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import com.arcsoft.closeli.utils.DeviceUtils;
import com.loosafe17see.ali.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AlertDialogHelper {

	public AlertDialogHelper() {
	}

	/**
	 * Forwards button clicks to a listener it holds weakly. Once that listener has been
	 * garbage-collected, clicks do nothing.
	 */
	private static class DialogButtonListener implements DialogInterface.OnClickListener {
		private WeakReference<DialogInterface.OnClickListener> mListener;

		public DialogButtonListener(DialogInterface.OnClickListener listener) {
			super();
			this.mListener = new WeakReference<DialogInterface.OnClickListener>(listener);
		}

		@Override
		public void onClick(final DialogInterface dialog, final int which) {
			DialogInterface.OnClickListener tmpListener = mListener.get();
			if (tmpListener != null) {
				tmpListener.onClick(dialog, which);
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void showAlertDialog(Context context, String title, String msg, DialogInterface.OnClickListener listener) {
		// Only the weak wrapper goes to the dialog, so the caller must keep its own strong
		// reference to listener for the OK click to reach it.
		DialogButtonListener mListener = new DialogButtonListener(listener);
		AlertDialog alertDialog = null;
		// The two branches differ only in the builder's theme. setCancelable(false) in each means
		// a click on OK is the user's way to close the dialog.
		if (DeviceUtils.getSdkInt() < Build.VERSION_CODES.HONEYCOMB) {
			alertDialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
					.setPositiveButton(R.string.common_btn_ok, mListener).create();
			alertDialog.setCancelable(false);
			alertDialog.show();
		} else {
			alertDialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).setTitle(title).setMessage(msg)
					.setPositiveButton(R.string.common_btn_ok, mListener).create();
			alertDialog.setCancelable(false);
			alertDialog.show();
		}
	}
}
