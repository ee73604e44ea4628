/*
 * A long press on the MAC address item copies the address to the clipboard through the older
 * android.text ClipboardManager and confirms with a toast.
 */
package com.arcsoft.closeli.setting;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;

import com.arcsoft.closeli.utils.DeviceUtils;
import com.loosafe17see.ali.R;

class MacLongClickListener implements View.OnLongClickListener {

	final CameraSettingDetailsFragment fragment;

	MacLongClickListener(CameraSettingDetailsFragment fragment) {
		this.fragment = fragment;
	}
	
	public boolean onLongClick(View v) {
		ClipboardManager manager = (ClipboardManager) fragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		manager.setText(fragment.device.getMacAddress());
		DeviceUtils.showToast(fragment.getActivity(), fragment.getResources().getString(R.string.setting_copy_mac_success));
		// Returning true consumes the long press, so no ordinary click follows.
		return true;
	}

}
