package com.arcsoft.closeli;

/** Told when a player has been closed and its resources released. */
interface CloseCallback {
    void onClosed();
}
