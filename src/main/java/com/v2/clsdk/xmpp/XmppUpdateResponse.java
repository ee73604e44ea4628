/*
 * Parses a reply to an update command: the response and request codes from msgContent, and size
 * and totalSize from its responseParams. The constructor logs invalid content and keeps the
 * defaults.
 */
package com.v2.clsdk.xmpp;

import com.v2.clsdk.ClLogger;

import org.json.JSONObject;

public class XmppUpdateResponse extends XmppResponse {

    private int response = -1879048193;
    private int responseRequest = -1;
    /**
     * Both stay 0 when responseParams is absent, and nothing checks size against totalSize.
     */
    private int size,totalSize;

    public XmppUpdateResponse(String from, String content) {
        super(from, content);

        try {
            JSONObject parent = new JSONObject(content);
            JSONObject jsonObject = parent.optJSONObject("msgContent");
            parseMsgContent(jsonObject);
        } catch (Exception e) {
            ClLogger.logWarnWithException("XMPPUPDATERESPONSE",
                    e, "XmppUpdateResponse error");
        }
    }

    @Override
    public int getResponse() {
        return response;
    }

    @Override
    public int getRequest() {
        return responseRequest;
    }

    public int getSize() {
        return size;
    }

    public int getTotalSize(){
        return totalSize;
    }

    /**
     * Public, so it can be called again: response and request then fall back to their defaults
     * when keys are missing, while size and totalSize change only if responseParams is present.
     */
    public void parseMsgContent(JSONObject jo) {

        if (jo != null) {
            response = jo.optInt("response", -1879048193);
            responseRequest = jo.optInt("responseRequest", -1);

            ClLogger.logDebug("XMPPUPDATERESPONSE",
                    String.format("%s, %s", response, responseRequest));

            JSONObject jsonObject = jo.optJSONObject("responseParams");
            if (jsonObject != null) {
                size = jsonObject.optInt("size");
                totalSize = jsonObject.optInt("totalSize");
                ClLogger.logDebug("XMPPUPDATERESPONSE",
                                    String.format("size: %s, totalSize: %s", size, totalSize));
            }
        }
    }
}
