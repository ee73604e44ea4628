/*
 * Builds the server URLs for the in-app device list, app payment and PayPal payment pages. Each
 * builder first requires a CloudManager session token plus an email or device id, and returns null
 * without them. It then puts the request fields into a JSONObject, encodes the text with
 * ParamEncoder, and formats it as the json_object query value on ServerConfig.getDeviceListUrl().
 * Any exception along the way is printed, and the method returns null.
 */
package com.arcsoft.closeli.purchase;

import android.net.Uri;
import android.text.TextUtils;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.utils.ParamEncoder;
import com.v2.clsdk.ServerConfig;

import org.json.JSONObject;

public class PurchaseUrlBuilder {
    /**
     * Read once when the class loads, so these fields keep the server URL from that moment; the
     * builders below call getDeviceListUrl() again on each use.
     */
    private static final String serverUrl = ServerConfig.getDeviceListUrl();
    private static final String inAppHandlerUrl = serverUrl + "/in-app/handler?json_object=%s";
    private static final String appPayUrl = serverUrl + "/appPay?json_object=%s";
    private static final String newsListUrl = serverUrl + "/newslist?json_object=%s";

    public static Uri getDeviceListUri() {
        if (TextUtils.isEmpty(CloudManager.getSessionToken()) || TextUtils.isEmpty(CloudManager.userEmail)) {
            return null;
        }
        Uri uri = null;
        try {
            JSONObject jsonobject = new JSONObject();
            // putOpt skips null values, so a missing product code or lang code is left out of the
            // request rather than sent as null.
            jsonobject.putOpt("actionflag", "device_list");
            jsonobject.putOpt("token", CloudManager.getSessionToken());
            jsonobject.putOpt("email", CloudManager.userEmail);
            jsonobject.putOpt("oemcode", AppConfig.FeatureFlags.getProductCode());
            jsonobject.putOpt("langcode", LangCodeHelper.getLangCode(false));

            String json = ParamEncoder.encode(jsonobject.toString());

            // Returns a parsed Uri rather than a String like the other builders; any exception
            // above leaves it null.
            uri = Uri.parse(String.format(ServerConfig.getDeviceListUrl() + "/in-app/handler?json_object=%s", json));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }

    public static String getAppPayUrl(String deviceId) {
        if (TextUtils.isEmpty(CloudManager.getSessionToken()) || TextUtils.isEmpty(deviceId)) {
            return null;
        }
        String url = null;
        try {
            JSONObject jsonobject = new JSONObject();
            jsonobject.putOpt("token", CloudManager.getSessionToken());
            jsonobject.putOpt("deviceid", deviceId);
            jsonobject.putOpt("productKey", AppConfig.FeatureFlags.getProductKey());
            jsonobject.putOpt("plat", "1");

            // payType is added only when AppConfig.usePayType is set; otherwise the field is
            // absent, not "0".
            if (AppConfig.usePayType) {
                jsonobject.putOpt("payType", "1");
            }

            String json = ParamEncoder.encode(jsonobject.toString());
            url = String.format(ServerConfig.getDeviceListUrl() + "/appPay?json_object=%s", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    public static String getPaypalPaymentUrl(String deviceId, String langCode) {
        if (TextUtils.isEmpty(CloudManager.getSessionToken()) || TextUtils.isEmpty(deviceId)) {
            return null;
        }
        String url = null;
        try {
            JSONObject jsonobject = new JSONObject();
            jsonobject.putOpt("token", CloudManager.getSessionToken());
            jsonobject.putOpt("deviceid", deviceId);
            jsonobject.putOpt("productKey", AppConfig.FeatureFlags.getProductKey());
            // An empty or null langCode falls back to "en", so the request carries a langcode
            // field either way.
            if(!TextUtils.isEmpty(langCode))
                jsonobject.putOpt("langcode", langCode);
            else
                jsonobject.putOpt("langcode", "en");
            jsonobject.putOpt("plat", "1");

            String json = ParamEncoder.encode(jsonobject.toString());
            // Same pattern as getAppPayUrl but on the /paypalPayment path, with langcode in place
            // of payType.
            url = String.format(ServerConfig.getDeviceListUrl() + "/paypalPayment?json_object=%s", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }
}
