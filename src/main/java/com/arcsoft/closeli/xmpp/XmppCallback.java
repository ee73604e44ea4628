package com.arcsoft.closeli.xmpp;

import com.v2.clsdk.xmpp.MessageResult;
import com.v2.clsdk.xmpp.XmppMessage;

/**
 * Told the outcome of an XmppCommandTask. Callers name the result method in several ways; each
 * overrides the one it uses, and the task calls them all.
 */
public interface XmppCallback {
    default void onResult(String srcId, XmppMessage request, MessageResult result) {
    }

    default void onResponse(String srcId, XmppMessage request, MessageResult result) {
    }

    default void onXmppResult(String srcId, XmppMessage request, MessageResult result) {
    }

    default void onMessageResult(String srcId, XmppMessage request, MessageResult result) {
    }

    /** succeeded: the camera answered with response 0. */
    default void onCompleted(boolean succeeded) {
    }
}
