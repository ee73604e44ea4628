/*
 * Looks up the P2P XMPP server address for this client. It sends a signed request with the product
 * key, a fixed type of 1 and a client id built from the Context. There is no callback path, and
 * any failure along the way leaves the result null.
 */
package com.v2.clsdk.api;

import android.content.Context;
import android.text.TextUtils;

import com.v2.clsdk.ClLogger;
import com.v2.clsdk.http.ApiResponse;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.p2p.XmppAddress;

import org.json.JSONException;
import org.json.JSONObject;

public class P2pRequestAPI extends ApiBase {

    public static P2pRequestAPI create(ApiConfig config) {
        return new P2pRequestAPI(config);
    }

    private P2pRequestAPI(ApiConfig config) {
        this.config = config;
    }

    @Override
    public String sign(String text) {
        return Signer.getInstance().sign((String) config.get("product_secret"), text);
    }

    public XmppAddress getP2pAddress(Context context) {
        XmppAddress address = null;
        try {
            JSONObject requestParams = new JSONObject();
            requestParams.put("client_id", config.get("product_key"));
            requestParams.put("type", 1);
            requestParams.put("device_id", P2pManager.buildClientId(context));
            // The signature covers the three fields above, so sign must stay the last key put.
            requestParams.put("sign",sign(requestParams.toString()));

            ApiResponse response = requestSync("/lookup/v1/address/get", requestParams.toString());
            // Every check below must pass for an address to be built: zero SDK code, non-empty
            // body, failflag 0, a data object, a non-empty xmpp string and a non-empty address.
            if (response.getSdkCode() == 0) {
                String result = response.getMessage();
                ClLogger.logDebug("P2pRequestAPI", "resultStr is " + result);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject resultJson = new JSONObject(result);
                    int failflag = resultJson.optInt("failflag");
                    if (failflag == 0) {
                        JSONObject data = resultJson.optJSONObject("data");
                        if (data != null) {
                            String xmppStr = data.optString("xmpp");
                            if (!TextUtils.isEmpty(xmppStr)) {
                                // xmpp holds a JSON object encoded as a string, so it is parsed a
                                // second time. A malformed value throws and ends in the catch with
                                // a null result.
                                JSONObject xmppJson = new JSONObject(xmppStr);
                                if (xmppJson != null) {
                                    String xmppAddress = xmppJson.optString("address");
                                    // A missing port reads as 0, and the host is still accepted.
                                    int xmppPort = xmppJson.optInt("port");
                                    if (!TextUtils.isEmpty(xmppAddress)) {
                                        address = new XmppAddress();
                                        address.host = xmppAddress;
                                        address.port = xmppPort;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            ClLogger.logDebug("P2pRequestAPI", "json exception " + e.toString());
        }
        return address;
    }
}
