/*
 * Declares a single callback that hands a CameraListPresenter to the listener.
 */
package com.arcsoft.closeli;

import com.arcsoft.base.page.CameraListPresenter;

public interface ResultListener {
    void onResult(CameraListPresenter presenter);
}
