/*
 * Login result that adds a token and a relogin flag to LoginResult. LoginP2pTask sets the token
 * after a successful login, and sets the flag when another login holds state 3.
 */
package com.v2.clsdk.p2p;

import com.v2.clsdk.model.LoginResult;

/**
 * 登录结果类
 */
public class LoginP2pResult extends LoginResult {

    private String token;
    private boolean needsRelogin = false;

    public LoginP2pResult(int code, String msg) {
        super(code, msg);
    }

    /**
     * 设置token
     * @param token token
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * 设置需要重连的标志位
     * @param needsRelogin 需要重连
     */
    public void setNeedsRelogin(boolean needsRelogin) {
        this.needsRelogin = needsRelogin;
    }

    public boolean isNeedsRelogin() {
        return needsRelogin;
    }
}
