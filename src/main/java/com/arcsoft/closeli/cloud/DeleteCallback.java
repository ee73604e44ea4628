package com.arcsoft.closeli.cloud;

/**
 * Told the server's code after a recorded file was deleted: 0 deleted, 30001 already gone, -1 no
 * answer.
 */
public interface DeleteCallback {
    void onDeleteResult(Integer result);

    default void onComplete(int result) {
        onDeleteResult(Integer.valueOf(result));
    }
}
