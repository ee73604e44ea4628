package com.arcsoft.closeli.setting;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.v2.clsdk.p2p.P2pManager;

/**
 * Brings CameraEventListener's news to the UI thread of CameraSettingDetailsFragment: message 1
 * (the camera reported its status) re-reads whether it is online, message 2 (the camera was lost)
 * disables the editable rows.
 */
class ProfileHandler extends Handler {
    final CameraSettingDetailsFragment fragment;

    ProfileHandler(CameraSettingDetailsFragment fragment) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (fragment.isFragmentGone()) {
            return;
        }
        switch (msg.what) {
            case 1:
                fragment.updateEnabledStates(fragment.device.isOnline());
                break;
            case 2:
                fragment.updateEnabledStates(false);
                break;
        }
    }
}
