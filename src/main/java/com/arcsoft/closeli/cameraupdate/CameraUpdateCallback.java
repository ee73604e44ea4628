package com.arcsoft.closeli.cameraupdate;

/**
 * Marks a holder of an update check's outcome.
 */
public interface CameraUpdateCallback {
}
