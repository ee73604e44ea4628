/*
 * Writes one camera's current state into the phone's camera list through
 * CameraListPresenter.syncCamera, using the page's activity for the content resolver.
 */
package com.arcsoft.closeli;

import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.base.page.CameraListPresenter;

class CameraSyncRunnable implements Runnable {

    final CameraDevice camera;

    final P2pStatusListener owner;

    CameraSyncRunnable(P2pStatusListener owner, CameraDevice cameraDevice) {
        this.owner = owner;
        this.camera = cameraDevice;
    }

    @Override
    public void run() {
        CameraListPresenter.syncCamera(this.owner.page.activity, this.camera);
    }
}
