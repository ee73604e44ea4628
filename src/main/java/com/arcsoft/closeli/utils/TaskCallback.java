package com.arcsoft.closeli.utils;

/** Told when a RepeatingTask has been triggered often enough. */
public interface TaskCallback {
    void onTriggered();
}
