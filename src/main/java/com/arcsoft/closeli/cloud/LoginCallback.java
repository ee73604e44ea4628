/*
 * Receives a login result code and the account info after login.
 */
package com.arcsoft.closeli.cloud;

import com.v2.clsdk.model.AccountInfo;

public interface LoginCallback {
    void onLoginResult(int result, AccountInfo accountInfo);
}
