/*
 * Stand-in for the Tencent ad SDK's com.qq.e.comm.util.AdError (not served by any reachable
 * registry). The error a splash ad reports when it cannot show an ad.
 */
package com.qq.e.comm.util;

public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
