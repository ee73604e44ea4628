/*
 * Holds the response, request and sub-request codes of an XmppResponse. parseResponse fills them
 * from a camera reply, and parseRequest fills them from an outgoing request plus a locally chosen
 * result code.
 */
package com.v2.clsdk.xmpp;

import com.v2.clsdk.ClLogger;

import org.json.JSONObject;

class ResponseContent {

    final XmppResponse owner;

    private int response;
    private int request;
    private int subRequest;

    ResponseContent(XmppResponse response) {
        owner = response;
        this.response = -1879048193;
        request = -1;
        subRequest = -1;
    }

    /**
     * Reads only response and responseRequest, so subRequest stays -1 for camera replies.
     */
    public void parseResponse(JSONObject json) {
        if (json != null) {
            response = json.optInt("response", -1879048193);
            request = json.optInt("responseRequest", -1);
        }
        ClLogger.logDebug("XMPPRESPONSE", String.format("%s", "" + request));
    }

    /**
     * With a null json nothing changes, so response stays at the default code, not resp.
     */
    public void parseRequest(int resp, JSONObject json) {
        if (json != null) {
            response = resp;
            request = json.optInt("request", -1);
            subRequest = json.optInt("subRequest", -1);
        }
    }

    public int getResponse() {
        return response;
    }

    public int getRequest() {
        return request;
    }

    public int getSubRequest() {
        return subRequest;
    }
}
