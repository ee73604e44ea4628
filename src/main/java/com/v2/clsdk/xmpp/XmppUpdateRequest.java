/*
 * Builds the device update command. The constructor stores URL, service type, version and checksum
 * in a RequestHolder with request code 4097. toJson adds them under msgContent to the object
 * returned by toJsonObject.
 */
package com.v2.clsdk.xmpp;

import com.v2.clsdk.ClLogger;

import org.json.JSONObject;

public class XmppUpdateRequest extends XmppRequest {
    private RequestHolder holder;
    public XmppUpdateRequest(String url, int type, String ver, String checksum) {
        holder = new RequestHolder(XmppUpdateRequest.this);
        super.setTimeout(0);
        holder.requestType = 4097;
        holder.params.url =  url;
        holder.params.serviceType = type;
        holder.params.newServiceVersion = ver;
        holder.params.checksum = checksum;
    }

    @Override
    public int getRequest() {
        return holder.requestType;
    }

    @Override
    public String toJson() {

        JSONObject jo = toJsonObject();

        try {
            JSONObject joRequestParams = new JSONObject();
            joRequestParams.put("serviceType", holder.params.serviceType);
            joRequestParams.put("newServiceVersion", holder.params.newServiceVersion);
            joRequestParams.put("url", holder.params.url);
            // The key is checkSum, which differs from the field's name, and put leaves out a null
            // string value.
            joRequestParams.put("checkSum", holder.params.checksum);

            JSONObject joMsgContent = new JSONObject();

            joMsgContent.put("request", holder.requestType);
            joMsgContent.put("requestParams", joRequestParams);
            // msgContent is attached last, so if an earlier put fails the returned text lacks it
            // entirely.
            jo.put("msgContent", joMsgContent);
        } catch (Exception e) {
            ClLogger.logWarnWithException(XmppUpdateRequest.class.getSimpleName(), e, "toJsonString error");
        }

        return jo.toString();
    }

}
