package com.arcsoft.closeli;

import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.presenter.CameraListPresenter;

class MainPhonePage$30$5 implements Runnable {

    final CameraDevice camera;

    final MainPhonePage$30 owner;

    MainPhonePage$30$5(MainPhonePage$30 owner, CameraDevice cameraDevice) {
        this.owner = owner;
        this.camera = cameraDevice;
    }

    @Override
    public void run() {
        // Syncs the captured camera as it is, with no fresh lookup by srcId.
        CameraListPresenter.syncCamera(this.owner.homePage.activity, this.camera);
    }
}
