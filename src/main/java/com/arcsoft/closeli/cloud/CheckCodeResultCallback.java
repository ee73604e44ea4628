/*
 * Hands the SDK's integer result to the task's CheckCodeCallback, along with the task's phone
 * number and check code.
 */
package com.arcsoft.closeli.cloud;

import com.arcsoft.closeli.Logger;
import com.v2.clsdk.api.callback.ResultCallback;

class CheckCodeResultCallback implements ResultCallback<Integer> {
    final CloudCheckCodeTask task;

    CheckCodeResultCallback(CloudCheckCodeTask task) {
        this.task = task;
    }

    @Override
    public void onResult(Integer result) {
        Logger.log("GetCloudCheckCodeTask", String.format("GetCloudCheckCodeTask end, result=[%s]", new Object[]{result}));
        if (this.task.callback != null) {
            // A null result is reported as -1; without a callback the result is only logged.
            this.task.callback.onCheckCodeResult(result == null ? -1 : result.intValue(), this.task.phone, this.task.checkCode);
        }
    }
}
