/*
 * Runs CameraItem work on the handler's thread, chosen by message code: 1 calls notifyRemoved, 2
 * refreshes, 3 applies a rename result, and 5 reloads the profile. Any other code is ignored.
 */
package com.arcsoft.ipcameratablet;

import android.os.Handler;
import android.os.Message;

class CameraItemHandler extends Handler {
    final CameraItem owner;
    CameraItemHandler(CameraItem host) {
        owner = host;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                owner.notifyRemoved();
                break;
            case 2:
                owner.refresh();
                break;
            case 3:
                // An arg1 of 0 means success. obj must be a two-element array holding the new name
                // and a ResultCallback, and a failure reports code 4.
                boolean result = msg.arg1 == 0;
                Object[] e = (Object[]) msg.obj;
                String newName = String.valueOf(e[0]);
                ResultCallback cb = (ResultCallback) e[1];
                if (result) {
                    owner.camera.setName(newName);
                    cb.onSuccess();
                } else {
                    cb.onFailure(4);
                }
                break;
            case 5:
                owner.loadProfile();
                break;
            default:
                break;
        }
    }
}
