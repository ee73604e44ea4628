/*
 * Pairs a source id with a remaining-days count and renders both as JSON, either as a string or as
 * a JSONObject.
 */
package com.arcsoft.closeli.data;

import org.json.JSONObject;

public class RemainDaysInfo {
    private int remainDays;
    private String srcId;

    public RemainDaysInfo(String str, int i) {
        this.srcId = str;
        this.remainDays = i;
    }

    public String getSrcId() {
        return this.srcId;
    }

    public int getRemainDays() {
        return this.remainDays;
    }

    public void setRemainDays(int i) {
        this.remainDays = i;
    }

    @Override
    public String toString() {
        // A failure while building the JSON gives an empty string here.
        String str = "";
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("srcId", this.srcId);
            jSONObject.put("remainDays", this.remainDays);
            return jSONObject.toString();
        } catch (Exception e) {
            return str;
        }
    }

    /**
     * Builds the same two keys as toString, but a failure returns null, so callers must check the
     * result before using it.
     */
    public JSONObject toJson() {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("srcId", this.srcId);
            jSONObject.put("remainDays", this.remainDays);
            return jSONObject;
        } catch (Exception e) {
            return null;
        }
    }
}
