/*
 * Reply codes and session that SendMessageTask matches and returns.
 */
package com.v2.clsdk.xmpp;

public interface MessageResult {

    public int getResponse();

    public int getRequest();

    public int getSubRequest();

    public int getSession();
}
