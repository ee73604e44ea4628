package com.v2.clsdk.elk.model;

/**
 * Reply of the log server: code (0 is success) and the data of the call.
 */
public class ELKRequestResult<T> {
    long code;
    String message;
    T data;

    public long getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
