package com.v2.clsdk.api;

import com.v2.clsdk.ClLogger;
import com.v2.clsdk.http.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the web server for the splash (bootstrap) page the app shows at start. Synchronous; the
 * caller reads the raw reply.
 */
public class BootstrapApi extends ApiBase {
    private final String bootstrapPagePath = "/bootstrap/v1/page/get";

    public static BootstrapApi create(ApiConfig config) {
        return new BootstrapApi(config);
    }

    private BootstrapApi(ApiConfig config) {
        this.config = config;
    }

    /**
     * The phone's details in params go with the session and the app's package name.
     */
    public ApiResponse requestBootstrapPage(String token, String userName, String bundleId, JSONObject params) {
        JSONObject body = params != null ? params : new JSONObject();
        try {
            body.put("client_id", config.getValue("product_key"));
            body.put("token", token);
            body.put("username", userName);
            body.put("bundle_id", bundleId);
            body.put("sig", sign(body.toString()));
        } catch (JSONException e) {
            ClLogger.logInfoWithThrowable("BootstrapApi", "requestBootstrapPage error", e);
        }
        return requestSync(bootstrapPagePath, body.toString());
    }
}
