package com.arcsoft.privarex.fragment;

import com.arcsoft.privarex.cameraupdate.CameraUpdateCallback;

class UpdateCallback implements CameraUpdateCallback {

    final AboutFragment fragment;

    UpdateCallback(AboutFragment fragment) {
        this.fragment = fragment;
    }

}
