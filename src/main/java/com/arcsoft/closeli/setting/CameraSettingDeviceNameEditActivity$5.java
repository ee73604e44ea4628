package com.arcsoft.closeli.setting;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class CameraSettingDeviceNameEditActivity$5 implements Runnable {
    final CameraSettingDeviceNameEditActivity activity;

    CameraSettingDeviceNameEditActivity$5(final CameraSettingDeviceNameEditActivity this$0) {
        activity = this$0;
    }

    @Override
    public void run() {
        // Focuses the field and forces the keyboard open after the delay. onPause hides the
        // keyboard again.
        activity.nameEditText.requestFocus();
        InputMethodManager mgr = (InputMethodManager)activity.nameEditText.getContext().getSystemService(
            Context.INPUT_METHOD_SERVICE);
        mgr.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
    }
}
