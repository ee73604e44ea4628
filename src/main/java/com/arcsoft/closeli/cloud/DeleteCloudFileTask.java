/*
 * Deletes one recorded file from the cloud and, when the server confirms, removes its local record
 * too, then reports the result code through DeleteCallback.
 */
package com.arcsoft.closeli.cloud;

import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.homelink.query.RecordVideoQuery;
import com.v2.clsdk.BaseResult;
import com.v2.clsdk.api.ApiFactory;
import com.v2.clsdk.api.callback.ResultCallback;

/**
 * DeleteCloudFileTask
 */
public class DeleteCloudFileTask {

    private final static String TAG = "DeleteCloudFileTask";

    DeleteCallback callback;

    String itemId;

    private long fileTime;

    private String devId;

    public DeleteCloudFileTask(String itemId, long fileTime, String devId, DeleteCallback callback) {
        this.callback = callback;
        this.itemId = itemId;
        this.fileTime = fileTime;
        this.devId = devId;
    }

    /**
     * The region comes from the CameraManager entry for devId, so that camera must be known there
     * before execute is called.
     */
    public void execute() {
        CameraDevice device = CameraManager.getInstance().getCameraInfo(devId);
        ApiFactory.getInstance().getCloudService().deleteFile(itemId, fileTime, device.getRegion(), new ResultCallback<BaseResult>() {
            @Override
            public void onResult(BaseResult baseResult) {

                // -1 represents a null result, both in the log and in the callback.
                int ret = baseResult == null ? -1 : baseResult.getCode();
                Logger.info(TAG, "removeFile return result= " + ret + ", itemId=" + itemId);

                if (baseResult != null) {
                    int code = baseResult.getCode();
                    // 30001: the file no longer exists on the server, so drop the local record as well
                    if (code == 0 ||
                            code == 30001) {
                        // itemId must parse as a decimal long, because the local record is deleted
                        // by that number; e.g. "42" deletes local id 42.
                        RecordVideoQuery.deleteVideoById(IPCamApplication.getAppContext(), new Long(itemId).longValue());
                    }
                }

                if (callback != null) {
                    callback.onComplete(ret);
                }
            }
        });
    }
}
