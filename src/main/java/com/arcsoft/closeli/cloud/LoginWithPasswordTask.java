/*
 * Logs in to the cloud with an account and password and reports the result code and the SDK's
 * current account info to a LoginCallback, at most once. A code of 0 first triggers the package's
 * own CloudManager.onLoginSuccess. Calling cancel() before the result arrives suppresses both the
 * success hook and the callback.
 */
package com.arcsoft.closeli.cloud;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.CloudClientHolder;
import com.v2.clsdk.api.callback.ResultCallback;
import com.v2.clsdk.model.LoginResult;
import com.v2.clsdk.timeline.CloudManager;

public class LoginWithPasswordTask {
    private String account;
    private String password;
    LoginCallback callback;
    boolean cancelled = false;

    public LoginWithPasswordTask(String account, String password, LoginCallback callback) {
        this.account = account;
        this.password = password;
        this.callback = callback;
    }

    public void start() {
        Logger.i("LoginWithPasswordTask", String.format("LoginWithPasswordTask, account=[%s]", account));

        CloudClientHolder.getInstance().login(account, password, new ResultCallback<LoginResult>() {
            @Override
            public void onResult(LoginResult ret) {
                if (!cancelled) {
                    // -1 stands for a missing result; otherwise the server's code is passed
                    // through, and only 0 counts as success.
                    int r = -1;
                    if (ret != null) {
                        r = ret.getCode();
                        Logger.i("LoginWithPasswordTask", String.format("LoginWithPasswordTask, ret=[%s], account=[%s], des=[%s]",
                                ret.getCode(), ret.getAccount(), ret.getDescribe()));
                    }
                    if (r == 0)
                        com.arcsoft.closeli.cloud.CloudManager.onLoginSuccess();
                    if (callback != null) {
                        callback.onLoginResult(r, CloudManager.getInstance().getAccountInfo());
                        // Cleared after the first call so the callback fires at most once, even if
                        // the client reports twice.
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
