/*
 * Result of one call: sdkCode stays -1 until a response arrives, then parseResponse sets it to 0
 * and stores the HTTP status and body text.
 */
package com.v2.clsdk.http;

/**
 * 网络请求的响应对象
 */
public class ApiResponse {

    int sdkCode = -1;   // SDK 请求的结果，0 表示正常执行，其余的是自定义错误码
    int code;           // HTTP 响应错误码
    String message;     // 返回的内容（如果有）

    public int getSdkCode() {
        return sdkCode;
    }

    public void setSdkCode(int sdkCode) {
        this.sdkCode = sdkCode;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return String.format("[sdkCode=[%s], code=%d, message=%s]", sdkCode, code, message);
    }
}
