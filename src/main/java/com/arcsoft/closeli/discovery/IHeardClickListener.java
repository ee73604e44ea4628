package com.arcsoft.closeli.discovery;

import android.view.View;

/**
 * Confirming that the sound was heard starts Wi-Fi setup through the controller.
 */
class IHeardClickListener implements View.OnClickListener {
	final QrCodeFragment fragment;

	IHeardClickListener(QrCodeFragment qrCodeFragment) {
		fragment = qrCodeFragment;
	}

	@Override
	public void onClick(View v) {
		fragment.getController().startWifiSetup();
	}
}
