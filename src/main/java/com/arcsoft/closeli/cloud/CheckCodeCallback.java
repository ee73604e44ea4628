/*
 * Receives a check-code request's result together with its phone and code.
 */
package com.arcsoft.closeli.cloud;

public interface CheckCodeCallback {
    void onCheckCodeResult(int result, String phone, String checkCode);
}
