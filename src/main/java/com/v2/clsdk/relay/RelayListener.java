/*
 * Receives relay results, typed event codes and common string messages.
 */
package com.v2.clsdk.relay;

public interface RelayListener {
    void onRelayResult(int result);
    void onRelayType(int type, int code);
    void onRelayCommon(String common);
}
