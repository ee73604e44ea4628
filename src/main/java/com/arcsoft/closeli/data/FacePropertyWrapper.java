/*
 * Read-only access to one face property result: device id and name, status, and the record flag.
 * Each getter needs faceProperty to be non-null.
 */
package com.arcsoft.closeli.data;

import com.arcsoft.esd.Ret_GetFaceProperty;

public class FacePropertyWrapper {
    public Ret_GetFaceProperty.FaceProperty faceProperty;

    public FacePropertyWrapper(Ret_GetFaceProperty.FaceProperty faceProperty) {
        this.faceProperty = faceProperty;
    }

    public String getDeviceId() {
        return faceProperty.deviceId;
    }

    public String getDeviceName() {
        return faceProperty.deviceName;
    }

    public int getStatus() {
        return faceProperty.status;
    }

    public boolean isNeedRecord() {
        return faceProperty.needRecord;
    }
}
