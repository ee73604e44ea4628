/*
 * Handles the asynchronous checkCompatibility reply with the same parsing as the synchronous path.
 * A zero SDK code with a non-empty body is parsed from JSON and given the requested camera ids;
 * any other reply delivers null.
 */
package com.v2.clsdk.api;

import android.text.TextUtils;

import com.v2.clsdk.api.callback.ResultCallback;
import com.v2.clsdk.http.ApiResponse;
import com.v2.clsdk.http.ResponseCallback;
import com.v2.clsdk.model.EsdCheckCompatibilityRet;
import com.v2.clsdk.utils.GsonUtils;

class EsdCompatibilityListener implements ResponseCallback {
    final EsdUpdateRequestAPI owner;
    final ResultCallback callback;
    final String[] cameraIds;
    EsdCompatibilityListener(EsdUpdateRequestAPI owner, ResultCallback callback, String[] cameraIds) {
        this.owner = owner;
        this.callback = callback;
        this.cameraIds = cameraIds;
    }
    @Override
    public void onResult(ApiResponse response) {
        if(callback != null && response != null) {
            if(response.getSdkCode() == 0 && !TextUtils.isEmpty(response.getMessage())) {
                final EsdCheckCompatibilityRet result = GsonUtils.fromJson(response.getMessage(), EsdCheckCompatibilityRet.class);
                if(result != null){
                    // cameraIds comes from the original request. A null parse result skips this
                    // step but is still delivered to the callback.
                    result.parseCameraInfo(cameraIds);
                }
                callback.onResult(result);
            } else {
                callback.onResult(null);
            }
        }
    }

}
