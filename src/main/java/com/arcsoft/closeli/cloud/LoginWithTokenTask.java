/*
 * Logs back in to the cloud with an account and a saved token, following the same pattern as the
 * password login. The result code, or -1 when no result arrives, goes to a LoginCallback at most
 * once, together with the SDK's account info, unless cancel() was called first. Each uncancelled
 * result also records a 6_CLOUD_LOGIN_WITH_TOKEN event, type 1 for code 0 and type 2 for anything
 * else.
 */
package com.arcsoft.closeli.cloud;

import android.text.TextUtils;

import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.CloudClientHolder;
import com.v2.clsdk.api.callback.ResultCallback;
import com.v2.clsdk.model.LoginResult;
import com.v2.clsdk.timeline.CloudManager;

public class LoginWithTokenTask {
    private String account;
    private String token;
    LoginCallback callback;
    boolean cancelled = false;

    public LoginWithTokenTask(String account, String token, LoginCallback callback) {
        this.account = account;
        this.token = token;
        this.callback = callback;
    }

    public void start() {
        // the token itself is never written to the log
        Logger.d("LoginWithTokenTask", String.format("token=[%s]", TextUtils.isEmpty(token) ? token : "***"));
        CloudClientHolder.getInstance().relogin(account, token, new ResultCallback<LoginResult>() {
            @Override
            public void onResult(LoginResult ret) {
                if (!cancelled) {
                    int r = -1;
                    if (ret != null) {
                        Logger.i("LoginWithTokenTask", String.format("LoginWithTokenTask, ret=[%s], account=[%s], des=[%s]",
                                ret.getCode(), ret.getAccount(), ret.getDescribe()));
                        r = ret.getCode();
                    }
                    // onLoginSuccess runs before the callback. A null result counts as failure and
                    // is tracked as type 2.
                    if (r == 0) {
                        com.arcsoft.closeli.cloud.CloudManager.onLoginSuccess();
                        IPCamApplication.getTracker().trackEvent("6_CLOUD_LOGIN_WITH_TOKEN", "type", "1");
                    } else {
                        IPCamApplication.getTracker().trackEvent("6_CLOUD_LOGIN_WITH_TOKEN", "type", "2");
                    }
                    if (callback != null) {
                        callback.onLoginResult(r, CloudManager.getInstance().getAccountInfo());
                        // Set to null after the first call so a repeated result cannot reach the
                        // caller twice.
                        callback = null;
                    }
                }
            }
        });
    }

    public void cancel() {
        cancelled = true;
    }

}
