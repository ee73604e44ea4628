/*
 * Holds the pan and tilt position read from the responseParams object of a PTZ reply, on behalf of
 * PtzResponseContent.
 */
package com.v2.clsdk.xmpp;

import com.v2.clsdk.model.PtzPositionInfo;

import org.json.JSONObject;

class PtzPosition {
    final PtzResponse owner;

    private PtzPositionInfo position;

    PtzPosition(PtzResponse response) {
        owner = response;
    }

    /**
     * A null json keeps the previous position, which is null at first; missing pan or tilt keys
     * read as 0.
     */
    public void parse(JSONObject json) {
        if (json != null) {
            position = new PtzPositionInfo();
            position.setPan(json.optInt("pan"));
            position.setTilt(json.optInt("tilt"));
        }
    }


    public PtzPositionInfo getPosition() {
        return position;
    }
}
