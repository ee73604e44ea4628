/*
 * Result of a login attempt: a numeric code and an account set at construction. The description
 * stays null until setDescribe is called, and nothing here interprets the code.
 */
package com.v2.clsdk.model;

public class LoginResult {

    private int code;
    private String account;
    private String describe;

    public LoginResult(int code, String account) {
        this.code = code;
        this.account = account;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccount() {
        return this.account;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
