package com.arcsoft.closeli.upns;

/**
 * 带错误码的结果回调
 */
public interface ResultCallback {
    /**
     * @param code
     *            错误码
     * @param result
     *            结果
     */
    void onResult(int code, Object result);
}
