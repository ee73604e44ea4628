package com.arcsoft.closeli.setting;

import android.os.Bundle;

/**
 * Told when a setting fragment (BaseSettingFragment) is done. Fragments call onResult or onBack;
 * callers override onResult or onFinished, so each default passes the bundle on.
 */
public interface FragmentResultCallback {
    default void onResult(Bundle result) {
        onFinished(result);
    }

    default void onFinished(Bundle result) {
    }

    /** The user went back; the bundle holds what the fragment has so far (may be null). */
    default void onBack(Bundle result) {
        onResult(result);
    }
}
