package com.arcsoft.closeli.setting;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Keeps the back and search keys from closing the rename progress dialog while a reply is due. */
class CameraSettingDeviceNameEditActivity$8 implements DialogInterface.OnKeyListener {
    final CameraSettingDeviceNameEditActivity activity;

    CameraSettingDeviceNameEditActivity$8(CameraSettingDeviceNameEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
