/*
 * Requests info for one cloud file by its numeric id, in the camera device's region. The result
 * goes through CloudFileInfoResultCallback to the given callback.
 */
package com.arcsoft.closeli.cloud;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.data.CameraDevice;
import com.v2.clsdk.api.ApiFactory;

public class CloudFileInfoTask {
    private final String TAG = "GetCloudFileInfoTask";

    /**
     * camera device
     */
    private CameraDevice device;
    /**
     * file id
     */
    private long fileId;

    /**
     * callback methods
     */
    CloudFileInfoCallback callback;

    public CloudFileInfoTask(CameraDevice device, long fileId, CloudFileInfoCallback callback) {
        this.device = device;
        this.fileId = fileId;
        this.callback = callback;
    }

    public void requestFileInfo() {
        Logger.log("GetCloudFileInfoTask", String.format("get cloud file info start: id=[%s]", new Object[]{Long.valueOf(this.fileId)}));
        // The id is sent in decimal string form. The device must not be null, because its region
        // is read here when the request is made.
        ApiFactory.getInstance().getCloudService().getFileInfo(String.valueOf(this.fileId), "", -1L, true, this.device.getRegion(), new CloudFileInfoResultCallback(this));
    }
}
