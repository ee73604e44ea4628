package com.arcsoft.closeli;

import android.view.View;

import com.arcsoft.closeli.data.CameraDevice;

class MainPhonePage$41 implements View.OnClickListener {
    final MainPhonePage page;
    final CameraDevice camera;

    MainPhonePage$41(MainPhonePage page, CameraDevice cameraDevice) {
        this.page = page;
        this.camera = cameraDevice;
    }

    @Override
    public void onClick(View v) {
        this.camera.startUpdate();
        this.page.refreshCameraListView();
        this.page.mandatoryUpgradeDialog.dismiss();
    }
}
