/*
 * Parses a device's settings reply: the constructor reads the msgContent object of the content
 * JSON and keeps its response, request and sub-request codes. Depending on the request code it
 * also reads a wifi scan list or a Base64 text value. Each of these has its own getter and stays
 * null when its branch did not run. Any parse failure is logged in the constructor and leaves the
 * defaults in place.
 */
package com.v2.clsdk.xmpp;

import android.text.TextUtils;
import android.util.Base64;

import com.v2.clsdk.ClLogger;
import com.v2.clsdk.model.WifiAccountInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class XmppSettingsResponse extends XmppResponse{

    /**
     * The getters return these defaults when msgContent is missing or the content is not JSON.
     * Field initializers run after super(...) returns and before the parse below, so they do not
     * overwrite parsed values.
     */
    private int response = -1879048193;
    private int responseRequest = -1;
    private int responseSubRequest = -1;

    private List<WifiAccountInfo> wifiList;
    private String responseValue;

    public XmppSettingsResponse(String from, String content) {
        super(from, content);

        try {
            JSONObject parent = new JSONObject(content);
            JSONObject jsonObject = parent.optJSONObject("msgContent");
            parseMsgContent(jsonObject);
        } catch (Exception e) {
            ClLogger.logWarnWithException("XMPPSETTINGSRESPONSE",
                    e, "XmppSettingsResponse error");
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

    @Override
    public int getSubRequest() {
        return responseSubRequest;
    }

    // 以下为各种特定类型数据的解析
    // 1. WIFI列表
    public List<WifiAccountInfo> getWifiAccounts() {
        return wifiList;
    }
    // 2. 当前响应值
    public String getResponseValue() {
        return responseValue;
    }

    private void parseMsgContent(JSONObject jo) {

        if (jo != null) {
            response = jo.optInt("response", -1879048193);
            responseRequest = jo.optInt("responseRequest", -1);
            responseSubRequest = jo.optInt("responseSubRequest", -1);

            ClLogger.logDebug("XMPPSETTINGSRESPONSE",
                    String.format("%s, %s", response, responseRequest));

            // A request code of 1792 or a sub-request of 16 selects the wifi list, and this is
            // checked before 8193.
            if(responseRequest == 1792
                    || responseSubRequest == 16) {
                parseWifiList(jo.optJSONArray("responseParams"));
            }else if(responseRequest == 8193) {
                parseValue(jo.optJSONObject("responseParams"));
            }

        }
    }

    private void parseValue(JSONObject jo) {
        if (jo != null) {
            // optString gives "" for a missing key, which isEmpty rejects, so responseValue stays
            // null. Malformed Base64 throws IllegalArgumentException, which this catch does not
            // take, so the constructor's handler logs it.
            String value = jo.optString("value");
            if (!TextUtils.isEmpty(value)) {
                try {
                    responseValue = new String(Base64.decode(value, Base64.NO_WRAP), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    ClLogger.logWarnWithException("XMPPSETTINGSRESPONSE",
                            e, "ResponseParams parseFromJsonn() error");
                }
            }
        }
    }

    private void parseWifiList(JSONArray items) {
        if (items != null) {
            wifiList = new ArrayList<WifiAccountInfo>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject jo = items.optJSONObject(i);
                // Entries that are not JSON objects are skipped, and missing fields become "" or
                // 0.
                if (jo != null) {
                    String bssid = jo.optString("bssid");
                    String ssid = jo.optString("ssid");
                    int signal = jo.optInt("signal");
                    String encryption = jo.optString("encryption");
                    int isConnected = jo.optInt("bConnected");
                    wifiList.add(new WifiAccountInfo(bssid, ssid, signal, encryption, isConnected));
                }
            }
        }
    }
}
