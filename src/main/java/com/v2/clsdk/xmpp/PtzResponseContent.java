/*
 * Parses the msgContent of a PTZ reply into response, request and sub-request codes and, for PTZ
 * replies, a pan and tilt position that PtzResponse hands out.
 */
package com.v2.clsdk.xmpp;

import com.v2.clsdk.ClLogger;
import com.v2.clsdk.model.PtzPositionInfo;

import org.json.JSONObject;

class PtzResponseContent {

    final PtzResponse owner;

    private final String tag = "MessageContent";

    private int response;
    private int request;
    private int subRequest;
    private PtzPosition params;

    public PtzResponseContent(PtzResponse response) {
        owner = response;
        // These match the parse fallbacks, so a null json leaves the codes as if every key were
        // missing.
        this.response = -1879048193;
        request = -1;
        subRequest = -1;
        params = new PtzPosition(response);

    }


    public void parse(JSONObject json) {
        if (json != null) {
            response = json.optInt("response", -1879048193);
            request = json.optInt("responseRequest", -1);
            subRequest = json.optInt("responseSubRequest", -1);
            // The position is read only for responseRequest 1792 or responseSubRequest 81; for any
            // other reply getPtzPosition returns null.
            if (request == 1792 || subRequest == 81) {
                params.parse(json.optJSONObject("responseParams"));
            }
        }
        // Logs even when json is null, showing the defaults.
        ClLogger.logDebug(tag, String.format("%s, %s", response, request));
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


    public PtzPositionInfo getPtzPosition() {
        return params.getPosition();
    }
}
