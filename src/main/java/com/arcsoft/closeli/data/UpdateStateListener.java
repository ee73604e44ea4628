/*
 * Receives a camera's update events as a numeric message with a payload.
 */
package com.arcsoft.closeli.data;

public interface UpdateStateListener {
    void onUpdateChanged(CameraDevice info, int msg, Object param);
}
