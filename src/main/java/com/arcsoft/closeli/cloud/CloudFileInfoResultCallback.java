/*
 * Turns the SDK's file-info reply into a status code plus the info, and passes both to the task's
 * callback.
 */
package com.arcsoft.closeli.cloud;

import com.arcsoft.closeli.Logger;
import com.v2.clsdk.api.callback.ResultCallback;
import com.v2.clsdk.api.model.CloudFileInfo;

class CloudFileInfoResultCallback implements ResultCallback<CloudFileInfo> {
    final CloudFileInfoTask task;

    CloudFileInfoResultCallback(CloudFileInfoTask task) {
        this.task = task;
    }

    @Override
    public void onResult(CloudFileInfo info) {
        // -1 means no reply came back. Otherwise the code is read from the info itself, and the
        // info is passed on unchanged.
        int code = -1;
        if (info != null) {
            code = info.getCode();
        }
        Logger.log("GetCloudFileInfoTask", String.format("get cloud file info end: result=[%s]", new Object[]{Integer.valueOf(code)}));
        if (this.task.callback != null) {
            this.task.callback.onCloudFileInfoResult(code, info);
        }
    }
}
