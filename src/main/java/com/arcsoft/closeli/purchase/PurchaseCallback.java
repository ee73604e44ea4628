package com.arcsoft.closeli.purchase;

import java.util.Collection;

/**
 * Told the outcome of a request sent to a camera through PurchaseManager.sendRequest: the camera,
 * the request code and sub-code, the value sent and the result (0 is success). Callers name the
 * result method in several ways; each overrides the one it uses, and the task calls them all.
 */
public interface PurchaseCallback {
    default void onResult(String srcId, int code, int what, Object value, int result) {
    }

    default void onResponse(String srcId, int code, int what, Object value, int result) {
    }

    default void onSaveResult(String srcId, int code, int what, Object value, int result) {
    }

    default void onPurchaseResult(String srcId, int code, int what, Object value, int result) {
    }

    default void onCallback(String srcId, int code, int what, Object value, int result) {
    }

    default void onCompleted(boolean succeeded) {
    }

    /** Success, with the products the answer named (none for a plain request). */
    default void onSuccess(Collection<PrivarexProduct> products) {
    }

    /** Failure with the result code; hasPurchasedItem is false for a plain request. */
    default void onFailure(int reason, boolean hasPurchasedItem) {
    }
}
