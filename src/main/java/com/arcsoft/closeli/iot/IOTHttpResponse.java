package com.arcsoft.closeli.iot;

/**
 * The IoT server's answer: its code ("0" is success, "-1" set before a request), message and the
 * data text, itself JSON.
 */
public class IOTHttpResponse {
    private String code;
    private String msg;
    private String data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
