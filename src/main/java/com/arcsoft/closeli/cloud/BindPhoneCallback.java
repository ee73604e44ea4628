package com.arcsoft.closeli.cloud;

/**
 * Told the server's code after binding a phone number to the account: 0 bound, -1 no answer.
 */
public interface BindPhoneCallback {
    void onComplete(int result);
}
