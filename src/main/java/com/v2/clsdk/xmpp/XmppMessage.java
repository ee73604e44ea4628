/*
 * Outgoing message contract: reply-matching keys, wait timeout and wire json for SendMessageTask.
 */
package com.v2.clsdk.xmpp;

public interface XmppMessage {

    public int getRequest();

    public int getSubRequest();

    public int getSession();

    public long getTimeout();

    public void setTimeout(int value);

    public String toJson();
}
