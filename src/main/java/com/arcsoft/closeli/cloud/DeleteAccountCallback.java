package com.arcsoft.closeli.cloud;

/**
 * Told the server's code after an account deletion: 0 deleted, -1 no answer.
 */
public interface DeleteAccountCallback {
    void onResult(int result);

    default void onComplete(int result) {
        onResult(result);
    }
}
