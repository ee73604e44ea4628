package com.arcsoft.closeli.cameraupdate;

import com.arcsoft.closeli.data.CameraDevice;
import com.v2.clsdk.model.DeviceUpdateInfo;

import java.util.List;

/**
 * Told about camera firmware updates. onUpdateResult gets the answer of an update check: the ids
 * asked about, what the server offers for them, whether it was the first check and whether it was
 * asked from the camera's settings page. Some listeners instead follow one camera's update or a
 * newly found update; each overrides what it follows.
 */
public interface CameraUpdateListener {
    default void onUpdateResult(List<String> srcIds, List<DeviceUpdateInfo> updateInfos, boolean firstCheck,
            boolean cameraSettingPage) {
    }

    default void onCameraUpdated(CameraDevice device) {
    }

    default void onUpdateAvailable(String srcId) {
    }
}
