/*
 * Turns each check change on a gateway row's toggle into a GatewayDefenseTask: checked sends
 * defense value 0, unchecked sends 1.
 */
package com.arcsoft.closeli;

import android.widget.CompoundButton;

import com.arcsoft.closeli.data.CameraDevice;

class GatewayDefenseToggleListener implements CompoundButton.OnCheckedChangeListener{

	GatewayDefenseToggleListener(CameraItemView itemView, CameraDevice camera) {
		this.itemView = itemView;
		this.camera = camera;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		new GatewayDefenseTask(this, isChecked).execute(new Void[0]);
	}
	
	final CameraDevice camera;
	final CameraItemView itemView;
}
