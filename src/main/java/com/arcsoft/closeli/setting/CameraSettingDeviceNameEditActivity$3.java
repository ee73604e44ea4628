package com.arcsoft.closeli.setting;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/** The keyboard's done key on the name field saves the name. */
class CameraSettingDeviceNameEditActivity$3 implements TextView.OnEditorActionListener {
    final CameraSettingDeviceNameEditActivity activity;

    CameraSettingDeviceNameEditActivity$3(CameraSettingDeviceNameEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN)) {
            activity.saveName(textView);
            return true;
        }
        return false;
    }
}
