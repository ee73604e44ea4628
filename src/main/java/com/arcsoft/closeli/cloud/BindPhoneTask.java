/*
 * Binds a phone number to an account through the SDK cloud service and reports the outcome once
 * through BindPhoneCallback.
 */
package com.arcsoft.closeli.cloud;

import com.arcsoft.closeli.Logger;
import com.v2.clsdk.BaseResult;
import com.v2.clsdk.api.ApiFactory;
import com.v2.clsdk.api.callback.ResultCallback;

/**
 * BindPhoneNumberTask
 */
public class BindPhoneTask {

    private final BindPhoneCallback callback;

    private final String account;

    private final String phoneNumber;

    public BindPhoneTask(final String account, final String phoneNumber, BindPhoneCallback callback) {
        this.account = account;
        this.phoneNumber = phoneNumber;
        this.callback = callback;
    }

    /**
     * Returns at once; the callback runs later, whenever the cloud service delivers onResult.
     */
    public void execute() {
        ApiFactory.getInstance()
                .getCloudService()
                .bindMobile(account, phoneNumber, new ResultCallback<BaseResult>() {
                    @Override
                    public void onResult(BaseResult result) {
                        // -1 stands for a null result, so the callback always gets an int: the
                        // server code or -1.
                        int resultCode = -1;
                        if(result != null) {
                            resultCode = result.getCode();
                        }
                        Logger.info("BindPhoneNumberTask", String.format("Bind phone end, ret=[%s]", resultCode));
                        if (callback != null) {
                            callback.onComplete(resultCode);
                        }
                    }
                });
    }
}
