/*
 * Part of a small working replacement for the JsBridge library (com.github.lzyzsd:jsbridge, served
 * from JitPack only, which the build cannot reach). The answer a native handler gives to the
 * page's callback.
 */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
