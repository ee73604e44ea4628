/*
 * Base outgoing message. It holds the header fields shared by all requests and writes them with
 * toJsonObject, which subclasses such as SettingsRequest extend with a msgContent object. Its own
 * request codes are -1 and its timeout is 0, so SendMessageTask sends it without waiting for a
 * reply unless setTimeout is called.
 */
package com.v2.clsdk.xmpp;

import com.v2.clsdk.ClLogger;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class XmppRequest implements XmppMessage {
    private int session;
    private int sequence;
    private long timestamp;
    private String category;
    /**
     * Milliseconds SendMessageTask waits for a reply; 0 or less means no wait.
     */
    private int timeout = 0;
    private static final Random SESSION_RANDOM = new Random();

    public XmppRequest() {

        long seed = System.currentTimeMillis();
        // The session comes from one shared generator rather than from the creation time, so
        // requests built in the same millisecond still differ; replies are matched on session.
        session = SESSION_RANDOM.nextInt(Integer.MAX_VALUE);
        sequence = 0;
        timestamp = seed;
        category = "camera";
    }

    @Override
    public int getRequest() {
        return -1;
    }


    @Override
    public int getSubRequest() {
        return -1;
    }

    @Override
    public int getSession() {
        return session;
    }


    @Override
    public long getTimeout() {
        return timeout;
    }


    @Override
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Reflective default that writes only fields declared by the runtime class, so for a subclass
     * the session and header fields here are not written unless it overrides this, as
     * SettingsRequest does.
     */
    @Override
    public String toJson() {
        return XmppMessageUtil.toJson(this);
    }

    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();

        try {
            json.put("msgSession", session);
            json.put("msgSequence", sequence);
            json.put("msgCategory", category);
            json.put("msgTimeStamp", timestamp);

        } catch (JSONException e) {
            ClLogger.logWarnWithException("XmppRequest", e, "XmppRequest toJsonObject error");
        }
        return json;
    }
}
