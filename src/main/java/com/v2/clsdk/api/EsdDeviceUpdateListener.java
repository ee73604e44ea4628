/*
 * Handles the asynchronous checkDeviceUpdate reply. onResult passes the body text, the requested
 * device ids and the service types to the owner's parseDeviceUpdateResult. That method returns an
 * UpdateStatus even for an empty body, and onResult delivers it to the callback.
 */
package com.v2.clsdk.api;

import com.v2.clsdk.api.callback.ResultCallback;
import com.v2.clsdk.http.ApiResponse;
import com.v2.clsdk.http.ResponseCallback;

import java.util.List;

class EsdDeviceUpdateListener implements ResponseCallback {
    final EsdUpdateRequestAPI owner;
    final ResultCallback callback;
    final List deviceIds;
    final List serviceTypes;
    EsdDeviceUpdateListener(EsdUpdateRequestAPI owner, ResultCallback callback, List deviceIds, List serviceTypes) {
        this.owner = owner;
        this.callback = callback;
        this.deviceIds = deviceIds;
        this.serviceTypes = serviceTypes;
    }
    @Override
    public void onResult(ApiResponse response) {
        if(callback != null && response != null) {
            callback.onResult(owner.parseDeviceUpdateResult(response.getMessage(), deviceIds, serviceTypes));
        }
    }

}
