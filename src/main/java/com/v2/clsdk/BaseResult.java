package com.v2.clsdk;

/**
 * Common part of every cloud reply: the server's result code (0 is success) and its error text.
 */
public class BaseResult {
    public int code = -1;
    public String error;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getError() {
        return error;
    }

    @Override
    public String toString() {
        return String.format("[code=%d, error=%s]", code, error);
    }
}
