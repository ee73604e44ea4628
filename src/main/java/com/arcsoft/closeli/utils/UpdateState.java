package com.arcsoft.closeli.utils;

/**
 * Where a camera's firmware update stands.
 */
public enum UpdateState {
    NoUpdate,
    WaitingUpdate,
    Downloading,
    Installing,
    Completed
}
