/*
 * Receives a cloud file's status code and info, or -1 with null info.
 */
package com.arcsoft.closeli.cloud;

import com.v2.clsdk.api.model.CloudFileInfo;

public interface CloudFileInfoCallback {
    void onCloudFileInfoResult(int code, CloudFileInfo info);
}
