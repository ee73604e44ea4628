/*
 * Deletes an account through the SDK cloud service with a username and password, and reports the
 * server code, or -1 for a null result, through DeleteAccountCallback.
 */
package com.arcsoft.closeli.cloud;

import com.arcsoft.closeli.Logger;
import com.v2.clsdk.BaseResult;
import com.v2.clsdk.api.ApiFactory;
import com.v2.clsdk.api.callback.ResultCallback;

/**
 * DeleteAccountTask
 */
public class DeleteAccountTask {

    private final String TAG = "DeleteAccountTask";

    final DeleteAccountCallback callback;

    private String username;

    private String password;

    public DeleteAccountTask(final String username, final String password, DeleteAccountCallback callback) {
        this.username = username;
        this.password = password;
        this.callback = callback;
    }

    public void execute() {
        // Only the username is logged; the password goes to the service without being logged.
        Logger.info(TAG, String.format("Delete account start: username=[%s]", username));
        ApiFactory.getInstance()
                .getCloudService()
                .deleteAccount(username, password, new ResultCallback<BaseResult>() {
                    @Override
                    public void onResult(BaseResult result) {
                        // -1 stands for a null result, so the callback always receives an int.
                        int resultCode = -1;
                        if(result != null) {
                            resultCode = result.getCode();
                        }
                        Logger.info(TAG, "Delete account result: " + resultCode);
                        if (callback != null) {
                            callback.onComplete(resultCode);
                        }
                    }
                });
    }
}
