/*
 * Shuts down a CameraSession on its own thread, named CloseFullRelayTask, so the caller does not
 * wait. The thread stops capture, destroys the session, then removes every pending callback and
 * message from the application work handler. A null session leaves the thread with nothing to do.
 */
package com.arcsoft.closeli.player2;

import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.relay.CameraSession;

class RelayCloser {
    final CameraSession relay;

    public RelayCloser(CameraSession relay) {
        this.relay = relay;
    }

    public void start() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (relay != null) {
                    Logger.info("VideoPlayerDataSource", String.format("CloseFullRelayTask, proxy = [%s]", relay));
                    relay.stopCapture();
                    relay.destroy();
                    IPCamApplication.getWorkHandler().removeCallbacksAndMessages(null);
                }
            }
        }, "CloseFullRelayTask");
        thread.start();
    }
}
