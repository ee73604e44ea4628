/*
 * Sends push-notification service requests: device registration, a subscribe-all call and a
 * message count query. Each method starts from getCommonParams, adds its own fields, then adds a
 * sig computed over everything put so far. It passes the body to request with the result class and
 * callback. The return value is whatever request gives back, or null when building the body throws
 * JSONException.
 */
package com.v2.clsdk.api;

import android.util.Log;

import com.v2.clsdk.api.model.UpnsMessageCountResult;
import com.v2.clsdk.api.model.UpnsRegisterResult;
import com.v2.clsdk.api.model.UpnsRequestResult;
import com.v2.clsdk.ClLogger;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpnsRequestAPI extends ApiBase {
    private final String logTag = "UpnsRequestAPI";

    public static UpnsRequestAPI create(ApiConfig config) {
        return new UpnsRequestAPI(config);
    }

    private UpnsRequestAPI(ApiConfig config) {
        this.config = config;
    }

    private String registerPath = "/service/device/register";
    private String subscribeAllPath = "/service/device/subscribeAll";
    private String subscribePath = "/service/device/subscribe";
    private String subscriptionListPath = "/service/subscription/list";
    private String switchAlarmPath = "/service/device/switchAlarm";
    private String messageCountPath = "/service/message/count";

    /**
     * Several parameters go out under other names: certName as bundle_id, deviceModule as
     * device_model, zone as zone_id and deviceAlias as other.
     */
    public UpnsRegisterResult register(String deviceToken, int deviceType, String osVersion, String deviceUnique, String certName, boolean useSandbox,
                                       String deviceName, int subscribeType, String remark, String locale, String zone, String appVersion,
                                       String deviceModule, String deviceAlias, com.v2.clsdk.api.callback.ResultCallback<UpnsRegisterResult> callback) {
        // Common fields go in first so the signature added below covers them too.
        JSONObject registerParams = getCommonParams(config);
        UpnsRegisterResult upnsRegisterResult = null;
        try {
            registerParams.put("device_token", deviceToken);
            registerParams.put("device_type", 2);
            registerParams.put("os_type", deviceType);
            registerParams.put("os_version", osVersion);
            registerParams.put("device_unique", deviceUnique);
            registerParams.put("bundle_id", certName);
            registerParams.put("use_bundle", useSandbox);
            registerParams.put("device_name", deviceName);
            registerParams.put("subscribe_type", subscribeType);
            registerParams.put("remark", remark);
            registerParams.put("locale", locale);
            registerParams.put("zone_id", zone);
            // zone_type is the literal "zone_id", not a value taken from the parameters.
            registerParams.put("zone_type", "zone_id");
            registerParams.put("app_version", appVersion);
            registerParams.put("device_model", deviceModule);
            registerParams.put("other", deviceAlias);
            // sig is computed over the body as serialized at this point, so it must stay the last
            // put. It covers the common fields and every register field above.
            registerParams.put("sig", sign(registerParams.toString()));
            // Logs only the path, not the body, which includes the token from the config.
            Log.d(logTag, "register params prepared for " + registerPath);

            upnsRegisterResult = request(registerPath, registerParams.toString(), UpnsRegisterResult.class, callback);
        } catch (JSONException e) {
            e.printStackTrace();
            ClLogger.logInfoWithThrowable(logTag, "register error", e);
        }

        // Null when request returns null or when building the body threw JSONException.
        return upnsRegisterResult;
    }

    /**
     * Same build-sign-send sequence as register, with four fields of its own; useBundle is sent as
     * a JSON boolean.
     */
    public UpnsRequestResult subscribeAll(String deviceUnique, int subscribeType, String bundleId, boolean useBundle,
                                          com.v2.clsdk.api.callback.ResultCallback<UpnsRequestResult> callback) {
        JSONObject params = getCommonParams(config);
        UpnsRequestResult requestResult = null;
        try {
            params.put("device_unique", deviceUnique);
            params.put("subscribe_type", subscribeType);
            params.put("bundle_id", bundleId);
            params.put("use_bundle", useBundle);
            params.put("sig", sign(params.toString()));
            requestResult = request(subscribeAllPath, params.toString(), UpnsRequestResult.class, callback);
        } catch (JSONException e) {
            e.printStackTrace();
            ClLogger.logInfoWithThrowable(logTag, "setSubscribeType error", e);
        }

        return requestResult;
    }

    /**
     * Only device_unique is added to the common fields before signing.
     */
    public UpnsMessageCountResult getMessageCount(String deviceUnique, com.v2.clsdk.api.callback.ResultCallback<UpnsMessageCountResult> callback) {
        JSONObject params = getCommonParams(config);
        UpnsMessageCountResult messageCountResult = null;
        try {
            params.put("device_unique", deviceUnique);
            params.put("sig", sign(params.toString()));
            messageCountResult = request(messageCountPath, params.toString(), UpnsMessageCountResult.class, callback);
        } catch (JSONException e) {
            e.printStackTrace();
            ClLogger.logInfoWithThrowable(logTag, "setSubscribeType error", e);
        }
        return messageCountResult;
    }


    /**
     * Fills product_key, unified_id, flow_info and token from the config. A null config gives an
     * empty object, and a JSONException keeps only the fields put before it. Each call returns a
     * new object, so callers can add their own fields to it.
     */
    public JSONObject getCommonParams(final ApiConfig config) {
        JSONObject params = new JSONObject();
        if (config != null) {
            try {
                params.put("product_key", config.get("product_key"));
                params.put("unified_id", config.get("unified_id"));
                params.put("flow_info", config.get("flow_info"));
                params.put("token", config.get("token"));
            } catch (JSONException e) {
                e.printStackTrace();
                ClLogger.logInfoWithThrowable(logTag, "getCommonParams error", e);
            }
        }
        return params;
    }

    @Override
    public String sign(String params) {
        // Signs the given text with product_secret from the config, cast to String, the same way
        // as the other API classes here.
        return Signer.getInstance().sign((String) config.get("product_secret"), params);
    }
}
