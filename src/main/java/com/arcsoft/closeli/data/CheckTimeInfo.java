/*
 * Pairs a source id with a check time, and toString renders both as a JSON object string.
 */
package com.arcsoft.closeli.data;

import org.json.JSONObject;

public class CheckTimeInfo {
    private long checkTime;
    private String srcId;

    public CheckTimeInfo() {
    }

    public CheckTimeInfo(String str, long j) {
        this.srcId = str;
        this.checkTime = j;
    }

    public String getSrcId() {
        return this.srcId;
    }

    @Override
    public String toString() {
        // Any exception while building the JSON gives an empty string instead of propagating; a
        // null srcId leaves that key out.
        String str = "";
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("srcId", this.srcId);
            jSONObject.put("checkTime", this.checkTime);
            return jSONObject.toString();
        } catch (Exception e) {
            return str;
        }
    }
}
