package com.arcsoft.closeli.xmpp;

/**
 * Told only whether the command reached the camera and was accepted.
 */
public interface XmppCommandCallback {
    void onSent(boolean success);
}
