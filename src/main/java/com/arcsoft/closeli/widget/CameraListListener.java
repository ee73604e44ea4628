package com.arcsoft.closeli.widget;

/** Told by the camera list view when the user pulls to refresh or switches the row type. */
public interface CameraListListener {
    void onCameraListRefresh();

    void onCameraListTypeChanged(int type);
}
