package com.arcsoft.closeli.iot.result;

/**
 * Code and message of an IoT request's outcome; "-1" until the server answered.
 */
public class IOTResult {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
