/*
 * Asks the cloud client for the clip storage details of one camera and passes the raw result,
 * which may be null, to a TimelineShareCallback together with the task itself. If no camera record
 * was given, start() logs and returns without calling back, so a caller waiting on the callback
 * never hears from it.
 */
package com.arcsoft.closeli.cloud;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.CloudClientHolder;
import com.arcsoft.closeli.data.CameraDevice;
import com.v2.clsdk.api.callback.ResultCallback;
import com.v2.clsdk.api.model.ClipStorageResult;

public class TimelineShareTask {
    private CameraDevice mCameraInfo;
    /**
     * Used only in the log line; the request itself goes by the camera record.
     */
    String deviceId;
    TimelineShareCallback callback;

    public TimelineShareTask(String deviceId, CameraDevice cameraInfo, TimelineShareCallback callback) {
        this.deviceId = deviceId;
        this.mCameraInfo = cameraInfo;
        this.callback = callback;
    }

    public void start() {
        if (mCameraInfo == null) {
            Logger.d("TimelineShareFileTask", "mCameraInfo is null");
            return;
        }

        CloudClientHolder.getInstance().getClipStorage(mCameraInfo,
                new ResultCallback<ClipStorageResult>() {
                    @Override
                    public void onResult(ClipStorageResult ret) {
                        Logger.d("TimelineShareFileTask", "timelineClipStorage mDeviceId="+deviceId+", result=" + (ret == null ? "null" : ret.getCode()));
                        if (callback != null) callback.onShareResult(TimelineShareTask.this, ret);
                    }
                });
    }
}
