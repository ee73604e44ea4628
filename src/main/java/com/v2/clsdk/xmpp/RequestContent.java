package com.v2.clsdk.xmpp;

import org.json.JSONObject;

/**
 * Fields are package-visible so that SettingsRequest constructors can set them directly.
 */
class RequestContent {
    final SettingsRequest owner;

    int request;
    int subRequest;
    int response;
    XmppSettingsRequest params;

    RequestContent(SettingsRequest request) {
        owner = request;
        this.request = -1;
        subRequest = -1;
        response = -1;
        params = new XmppSettingsRequest(request);
    }

    public int getRequest() {
        return request;
    }

    public int getSubRequest() {
        return subRequest;
    }

    public int getResponse() {
        return response;
    }

    /**
     * A null json keeps the -1 defaults and leaves params unread. A reply carries its response
     * code beside the request codes.
     */
    public void parse(JSONObject json) {
        if (json != null) {
            request = json.optInt("request", -1);
            subRequest = json.optInt("subRequest", -1);
            response = json.optInt("response", -1);
            params.readParams(json.optJSONObject("requestParams"));
        }
    }
}
