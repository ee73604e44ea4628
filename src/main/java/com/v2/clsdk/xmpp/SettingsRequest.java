/*
 * An outgoing settings request to a camera, and also the parsed form of a request a camera sends
 * on its own. Outgoing ones are built from a request and sub-request code plus parameters stored
 * in content.params. toJson writes the XmppRequest header with a msgContent of request, subRequest
 * and requestParams. Incoming ones come from the srcId and json constructor, and XmppMessageTask
 * dispatches them by request code.
 */
package com.v2.clsdk.xmpp;

import com.v2.clsdk.ClLogger;
import com.v2.clsdk.model.BatteryModeInfo;
import com.v2.clsdk.model.MagicZoomInfo;
import com.v2.clsdk.model.WifiAccountInfo;

import org.json.JSONObject;

public class SettingsRequest extends XmppRequest {
    String srcId;

    /**
     * Initialized before any constructor body runs, so every constructor can write into content
     * and its params.
     */
    RequestContent content = new RequestContent(this);

    public SettingsRequest(int req, int subReq) {
        // Sixty seconds, the time SendMessageTask waits for the reply. The json-parsing
        // constructor skips this and keeps the XmppRequest default of 0.
        super.setTimeout(60 * 1000);
        content.request = req;
        content.subRequest = subReq;
    }

    /**
     * A boxed primitive resolves to this overload, so new SettingsRequest(req, sub, 1) stores
     * Integer 1 as the value.
     */
    public SettingsRequest(int req, int subReq, Object value) {
        this(req, subReq);
        content.params.setValue(value);
    }

    public SettingsRequest(int req, int subReq, MagicZoomInfo zoomInfo) {
        this(req, subReq);
        content.params.zoomInfo = zoomInfo;
    }

    public SettingsRequest(int Request, int subReq, int pan, int tilt) {
        this(Request, subReq);
        content.params.pan = pan;
        content.params.tilt = tilt;
    }

    public SettingsRequest(int req, int subReq, WifiAccountInfo wifiAccount) {
        this(req, subReq);
        content.params.wifiAccount = wifiAccount;
    }

    /**
     * The implicit XmppRequest constructor still gives this object a fresh random session,
     * separate from the msgSession in the json.
     */
    public SettingsRequest(String srcId, String json) {
        this.srcId = srcId;

        try {
            JSONObject jsonObject = new JSONObject(json);
            content.parse(jsonObject.optJSONObject("msgContent"));
        } catch (Exception e) {
            ClLogger.logWarnWithException("XmppSettingsRequest", e, "XmppSettingsRequest");
        }
    }

    @Override
    public int getRequest() {
        return content.getRequest();
    }

    @Override
    public int getSubRequest() {
        return content.getSubRequest();
    }

    public String getSrcId() {
        return srcId;
    }

    public Object getValue() {
        return content.params.value;
    }

    public MagicZoomInfo getMagicZoomInfo() {
        return content.params.zoomInfo;
    }

    public String getText() {
        return content.params.personId;
    }

    public BatteryModeInfo getBatteryModeInfo() {
        return content.params.batteryInfo;
    }

    @Override
    public String toJson() {
        JSONObject json = super.toJsonObject();
        try {
            JSONObject msgContent = new JSONObject();
            msgContent.put("request", content.request);
            msgContent.put("subRequest", content.subRequest);
            msgContent.put("requestParams", content.params.buildParams());

            json.put("msgContent", msgContent);
        } catch (Exception e) {
            ClLogger.logWarnWithException("XmppSettingsRequest", e, "toJsonString");
        }
        return json.toString();
    }
}
