/*
 * Result of one message exchange: either a camera reply parsed from json with its source id, or a
 * local result that SendMessageTask builds from the sent request's json plus a result code. Both
 * constructors read the header fields and hand msgContent to ResponseContent, whose codes the
 * getters return. The session read here is what SendMessageTask matches on.
 */
package com.v2.clsdk.xmpp;

import com.v2.clsdk.ClLogger;

import org.json.JSONObject;

public class XmppResponse implements MessageResult {

    private String srcId;

    private int session;
    private int sequence;
    private long timestamp;
    private String category;

    /**
     * Created before the constructor body runs, so the getters work even when the json fails to
     * parse; they then return the ResponseContent defaults.
     */
    private ResponseContent content = new ResponseContent(this);

    /**
     * Pairs the outgoing message's request and subRequest keys with response, and leaves srcId
     * null. An unparsable json leaves session at 0 and the codes at their defaults.
     */
    public XmppResponse(int response, String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optInt gives 0 when msgSession is absent.
            session = jsonObject.optInt("msgSession");
            sequence = jsonObject.optInt("msgSequence");
            // A missing timestamp is filled with the current time.
            timestamp = jsonObject.optLong("msgTimeStamp", System.currentTimeMillis());
            category = jsonObject.optString("msgCategory");
            content.parseRequest(response, jsonObject.optJSONObject("msgContent"));

            ClLogger.logDebug("XMPPRESPONSE", String.format("%s, %s, %s, %s, %s", srcId, session, sequence, timestamp, category));
        } catch (Exception e) {
            ClLogger.logWarnWithException("XMPPRESPONSE", e, "XmppResponse construct exception");
        }
    }

    /**
     * Camera reply: request comes from responseRequest, and subRequest stays -1.
     */
    public XmppResponse(String srcId, String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            this.srcId = srcId;
            session = jsonObject.optInt("msgSession");
            sequence = jsonObject.optInt("msgSequence");
            timestamp = jsonObject.optLong("msgTimeStamp", System.currentTimeMillis());
            category = jsonObject.optString("msgCategory");

            content.parseResponse(jsonObject.optJSONObject("msgContent"));
            ClLogger.logDebug("XMPPRESPONSE", String.format("%s, %s, %s, %s, %s", srcId, session, sequence, timestamp, category));
        } catch (Exception e) {
            ClLogger.logWarnWithException("XMPPRESPONSE", e, "XmppResponse construct exception");
        }
    }

    public String getSrcId() {
        return srcId;
    }

    @Override
    public int getResponse() {
        return content.getResponse();
    }

    @Override
    public int getRequest() {
        return content.getRequest();
    }

    @Override
    public int getSubRequest() {
        return content.getSubRequest();
    }

    @Override
    public int getSession() {
        return session;
    }

    public int getSequence() {
        return sequence;
    }
}
