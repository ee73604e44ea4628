/*
 * Builds the params of a settings request and reads params back from a reply, for the
 * SettingsRequest held as context. Callers fill state through setValue or the package fields.
 * buildParams then turns the first matching source, in a fixed priority chain, into a JSON object,
 * a JSON array or a raw value. readParams writes parsed reply data into those same fields,
 * choosing its branch by the response or sub-request code. context.content must be non-null before
 * either method runs.
 */
package com.v2.clsdk.xmpp;

import android.text.TextUtils;

import com.v2.clsdk.ClLogger;
import com.v2.clsdk.model.BatteryModeInfo;
import com.v2.clsdk.model.MagicZoomInfo;
import com.v2.clsdk.model.MotionRegionInfo;
import com.v2.clsdk.model.ScheduleInfo;
import com.v2.clsdk.model.WifiAccountInfo;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class XmppSettingsRequest {

    XmppSettingsRequest(SettingsRequest context) {
        this.context = context;
        wifiAccount = null;
        schedules = null;
        motionRegions = null;
        // Integer.MIN_VALUE marks pan and tilt as unset, and buildParams sends them only once
        // either one rises above it.
        pan = Integer.MIN_VALUE;
        tilt = Integer.MIN_VALUE;
    }

    /**
     * For sub-request 18, or for request 1824 with sub-request 1, the value is stored as the
     * timezone string instead, and value is left as it was. A list is the motion regions
     * (sub-request 56) or else the schedules.
     */
    @SuppressWarnings("unchecked")
    public void setValue(Object value) {
        if (context.content.getSubRequest() == 18 ||
                (context.content.getRequest() == 1824
                        && context.content.getSubRequest() == 1)) {
            this.timezone = String.valueOf(value);
        } else if (value instanceof List && context.content.getSubRequest() == 56) {
            motionRegions = (List<MotionRegionInfo>) value;
        } else if (value instanceof List) {
            schedules = (List<ScheduleInfo>) value;
        } else {
            this.value = value;
        }
    }

    /**
     * Returns the first source that applies, in this order: wifi account, schedules, motion
     * regions, magic zoom, path and name, pan/tilt, person id, a JSON value with a non-zero step,
     * request 98, and finally the value/timezone wrapper. A set wifiAccount therefore hides every
     * later branch. Any exception is logged and null is returned.
     */
    public Object buildParams() {
        try {

            Object params = null;

            if (wifiAccount != null) {
                JSONObject jo = new JSONObject();
                params = jo;
                jo.putOpt("bssid", wifiAccount.getBssid());
                jo.putOpt("ssid", wifiAccount.getSsid());
                jo.putOpt("encryption", wifiAccount.getEncryption());
                jo.putOpt("key", wifiAccount.getPassword());
            } else if (schedules != null) {
                JSONArray ja = new JSONArray();
                for (ScheduleInfo item : schedules) {
                    JSONObject jo = new JSONObject();
                    jo.putOpt("status", item.getStatus());
                    jo.putOpt("valueId", item.getValueId());
                    jo.putOpt("activeStartTime", item.getActiveStartTime());
                    jo.putOpt("activeEndTime", item.getActiveEndTime());
                    jo.putOpt("startTime", item.getStartTime());
                    jo.putOpt("endTime", item.getEndTime());
                    jo.putOpt("repeatType", item.getRepeatType());
                    jo.putOpt("repeat", item.getUtcRepeat());
                    ja.put(jo);
                }
                JSONObject jo = new JSONObject();
                params = jo;
                jo.putOpt("status", 1); // 缺省填1
                // For example, two schedules give valueListNum 2 and a two-element valueList.
                jo.putOpt("valueListNum", schedules.size());
                jo.putOpt("valueList", ja);
            } else if (context.content.subRequest == 56
                    && motionRegions != null) {
                JSONArray ja = new JSONArray();
                for (MotionRegionInfo item : motionRegions) {
                    JSONObject jo = new JSONObject();
                    jo.putOpt("id", item.getId());
                    jo.putOpt("left", item.getLeft());
                    jo.putOpt("top", item.getTop());
                    jo.putOpt("right", item.getRight());
                    jo.putOpt("bottom", item.getBottom());
                    jo.putOpt("sensitivity", item.getSensitivity());
                    jo.putOpt("enable", item.getEnable());

                    ja.put(jo);
                }
                JSONObject jo = new JSONObject();
                params = jo;
                jo.putOpt("valueListNum", motionRegions.size());
                jo.putOpt("valueList", ja);
            } else if (context.content.subRequest == 68
                    && zoomInfo != null) {
                JSONObject jo = new JSONObject();
                params = jo;
                jo.put("xOffset", zoomInfo.getXOffset());
                jo.put("yOffset", zoomInfo.getYOffset());
                jo.put("ratio", zoomInfo.getRatio());

            } else if (context.content.response == 1825) {
                JSONObject jo = new JSONObject();
                params = jo;
                jo.put("path", path);
                jo.put("name", name);

            } else if (pan > Integer.MIN_VALUE || tilt > Integer.MIN_VALUE) {  //自定义请求参数
                JSONObject jo = new JSONObject();
                params = jo;
                jo.put("pan", pan);
                jo.put("tilt", tilt);
            } else if (!TextUtils.isEmpty(personId)) {
                JSONObject jo = new JSONObject();
                params = jo;
                jo.put("personID", personId);
            } else if (value != null && value instanceof JSONObject && ((JSONObject) value).optInt("step") != 0) {
                ClLogger.logInfo("SLIDEPTZ", "the request toJsonString, step = " + Integer.toString(((JSONObject) value).optInt("step")));
                params = value;
            } else if (context.content.getRequest() == 98) {
                params = value;
            } else {
                JSONObject jo = new JSONObject();
                params = jo;
                // putOpt skips nulls, so an unset value or timezone leaves its key out. For
                // example, a timezone-only request yields just {"timezone": ...}. An object that
                // org.json cannot wrap (e.g. a lens position) is written field by field.
                jo.putOpt("value", JSONObject.wrap(value) != null ? value : new JSONObject(new Gson().toJson(value)));
                jo.putOpt("timezone", timezone);
            }
            return params;
        } catch (Exception e) {
            ClLogger.logWarnWithException(XmppSettingsRequest.class.getSimpleName(), e, "parseParams");
        }
        return null;
    }

    /**
     * Tests response 1827 first, then sub-request 68, then responses 1830 and -268435455, and
     * otherwise does the generic value/pan/tilt read. A null object changes nothing, and missing
     * keys read as "" or 0.
     */
    public void readParams(JSONObject jo) {
        if (jo != null) {
            if(context.content.response == 1827){
                personId = jo.optString("personID");
                value = jo.opt("value");
            }else if (context.content.subRequest == 68) {
                int ratio = jo.optInt("ratio");
                int xOffset = jo.optInt("xOffset");
                int yOffset = jo.optInt("yOffset");

                zoomInfo = new MagicZoomInfo(ratio, xOffset, yOffset);
            } else if (context.content.response == 1830) {
                // Only a positive batteryMode counts as battery mode, so 0, negatives and the -1
                // default for a missing key all give false.
                boolean isBatteryMode = jo.optInt("batteryMode", -1) > 0;
                int batteryValue = jo.optInt("batteryValue");
                batteryInfo = new BatteryModeInfo(context.srcId, isBatteryMode, batteryValue);
            } else if (context.content.response == -268435455) {
                // value becomes a two-element String[] holding account then password, each "" when
                // absent.
                value = new String[]{jo.optString("account"), jo.optString("password")};

            } else {
                value = jo.opt("value");
                // optInt returns 0 for a missing key, so after this branch pan and tilt are no
                // longer Integer.MIN_VALUE and a later buildParams can take its pan/tilt branch.
                pan = jo.optInt("pan");
                tilt = jo.optInt("tilt");
            }
        }
    }

    private String path;
    private String name;

    /**
     * Supplies the request, sub-request and response codes and the srcId, and is fixed for this
     * object's life.
     */
    final SettingsRequest context;
    /**
     * Assigned only by setValue, for sub-request 18 or request 1824 with sub-request 1, and sent
     * only by the last branch of buildParams.
     */
    private String timezone;

    Object value;

    MagicZoomInfo zoomInfo;

    BatteryModeInfo batteryInfo;

    WifiAccountInfo wifiAccount;
    private List<ScheduleInfo> schedules;

    private List<MotionRegionInfo> motionRegions;

    int pan;
    int tilt;

    String personId;
}
