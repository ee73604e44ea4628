/*
 * Holds a phone number, check code and code type, and sends one status request through the shared
 * cloud client. The reply comes back later through CheckCodeResultCallback.
 */
package com.arcsoft.closeli.cloud;

import com.arcsoft.closeli.CloudClientHolder;
import com.arcsoft.closeli.Logger;

public class CloudCheckCodeTask {

    /**
     * phone number
     */
    String phone;

    /**
     * Package-private like phone and callback, so CheckCodeResultCallback can read it when the
     * reply arrives.
     */
    String checkCode;

    private int codeType;

    /**
     * callback methods
     */
    CheckCodeCallback callback;

    public CloudCheckCodeTask(String phone, String checkCode, int codeType, CheckCodeCallback callback) {
        this.phone = phone;
        this.checkCode = checkCode;
        this.codeType = codeType;
        this.callback = callback;
    }

    public void requestCheckCode() {
        Logger.log("GetCloudCheckCodeTask", String.format("GetCloudCheckCodeTask start, phone=[%s], type=[%s]", new Object[]{this.phone, Integer.valueOf(this.codeType)}));
        // Returns at once, and the outcome is delivered later through the adapter created here.
        CloudClientHolder.getInstance().requestStatus(this.phone, this.codeType, new CheckCodeResultCallback(this));
    }
}
