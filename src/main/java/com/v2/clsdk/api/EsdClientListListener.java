/*
 * Forwards the asynchronous checkClient reply to the caller. onResult hands the raw response to
 * the owner's parseClientListResult and passes that parsed list, which may be null, to the
 * callback.
 */
package com.v2.clsdk.api;

import com.v2.clsdk.api.callback.ResultCallback;
import com.v2.clsdk.http.ApiResponse;
import com.v2.clsdk.http.ResponseCallback;

class EsdClientListListener implements ResponseCallback {
    final EsdUpdateRequestAPI owner;
    final ResultCallback callback;
    EsdClientListListener(EsdUpdateRequestAPI owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }
    @Override
    public void onResult(ApiResponse response) {
        if(callback != null && response != null) {
            callback.onResult(owner.parseClientListResult(response));
        }
    }

}
