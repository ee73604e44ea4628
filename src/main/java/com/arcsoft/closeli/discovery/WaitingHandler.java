/*
 * Turns the waiting page's messages into one result for the controller, always passing the
 * fragment's cameraInfo, which is null for a new camera. The no-argument Handler constructor binds
 * to the looper of the thread that builds the fragment, so results posted from the bind task or
 * P2P callbacks reach the controller there.
 */
package com.arcsoft.closeli.discovery;

import android.os.Handler;
import android.os.Message;

class WaitingHandler extends Handler {

    final AddCameraWaitingFragment fragment;

    WaitingHandler(AddCameraWaitingFragment addcamerawaitingfragment) {
        super();
        fragment = addcamerawaitingfragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Each message clears srcId and stops the waiter before reporting; 1 reports 0, 2 reports
        // 65534, 3 reports arg1.
        switch (msg.what) {
            default:
                break;
            case 1:
                // An empty srcId lets the event listener accept a fresh id if adding starts again.
                fragment.srcId = null;
                fragment.stopAddDevice();
                fragment.getController().setDevice(0, fragment.cameraInfo);
                break;
            case 2:
                fragment.srcId = null;
                fragment.stopAddDevice();
                fragment.getController().setDevice(65534, fragment.cameraInfo);
                break;
            case 3:
                fragment.srcId = null;
                fragment.stopAddDevice();
                // arg1 carries the sender's code, such as 5019, 5024 or 1114.
                int type = msg.arg1;
                fragment.getController().setDevice(type, fragment.cameraInfo);
                break;
        }
    }
}
