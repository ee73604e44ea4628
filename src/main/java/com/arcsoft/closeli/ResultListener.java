package com.arcsoft.closeli;

import com.arcsoft.presenter.camera.CameraListPresenter;

/**
 * Single-method callback that receives a CameraListPresenter.
 */
public interface ResultListener {
    void onResult(CameraListPresenter presenter);
}
