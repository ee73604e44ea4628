package com.v2.clsdk.elk.model;

/**
 * Contents of an API call log: the server, the path called and the error text (empty on
 * success).
 */
public class ELKAPI {
    String url;
    String func;
    String errorMsg;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFunc() {
        return func;
    }

    public void setFunc(String func) {
        this.func = func;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
