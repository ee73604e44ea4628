/*
 * Click handler for the QR page's no-sound button; it opens the fragment's no-sound help dialog.
 */
package com.arcsoft.closeli.discovery;

import android.view.View;

class NoSoundClickListener implements View.OnClickListener {
	final QrCodeFragment fragment;

	NoSoundClickListener(QrCodeFragment qrcodefragment) {
		fragment = qrcodefragment;
	}

	@Override
	public void onClick(View view) {
		fragment.showNoSoundDialog();
	}
}
