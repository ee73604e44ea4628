package com.v2.clsdk.api;

import com.v2.clsdk.ClLogger;
import com.v2.clsdk.http.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the web server for the banners of one zone (a camera) at one place in the app (dataKey).
 * Synchronous; the caller reads the array stored under dataKey in the raw reply.
 */
public class BannerApi extends ApiBase {
    private final String bannerListPath = "/banner/v1/list";

    public static BannerApi create(ApiConfig config) {
        return new BannerApi(config);
    }

    private BannerApi(ApiConfig config) {
        this.config = config;
    }

    public ApiResponse fetchBanners(String zone, String dataKey) {
        JSONObject body = new JSONObject();
        try {
            body.put("client_id", config.getValue("product_key"));
            body.put("token", config.getValue("token"));
            body.put("zone", zone);
            body.put("position", dataKey);
            body.put("sig", sign(body.toString()));
        } catch (JSONException e) {
            ClLogger.logInfoWithThrowable("BannerApi", "fetchBanners error", e);
        }
        return requestSync(bannerListPath, body.toString());
    }
}
