/*
 * Camera reply to PTZ requests. The XmppResponse constructor reads the header, then msgContent is
 * parsed a second time into PtzResponseContent. The code getters answer from that second parse
 * instead of the superclass content, while the session still comes from XmppResponse.
 */
package com.v2.clsdk.xmpp;

import com.v2.clsdk.model.PtzPositionInfo;

import org.json.JSONObject;

public class PtzResponse extends XmppResponse {
    private PtzResponseContent content2 ;
    public PtzResponse(String srcId, String msg) {
        super(srcId, msg);


        try {
            JSONObject jsonObject = new JSONObject(msg);
            content2 = new PtzResponseContent(this);
            content2.parse(jsonObject.optJSONObject("msgContent"));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getResponse() {
        return content2.getResponse();
    }

    @Override
    public int getRequest() {
        return content2.getRequest();
    }

    /**
     * Returns the reply's responseSubRequest, where XmppResponse would return -1; XmppMessageTask
     * picks this class on responseSubRequest 81.
     */
    @Override
    public int getSubRequest() {
        return content2.getSubRequest();
    }




    public PtzPositionInfo getPtzPosition() {
        return content2.getPtzPosition();
    }
}
