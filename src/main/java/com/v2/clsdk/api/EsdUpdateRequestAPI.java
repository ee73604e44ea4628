/*
 * Builds and sends the auto-update requests (compatibility, device update and client update) and
 * the device list request, each as a JSON body. The three update checks share one pattern: with a
 * null callback they call requestSync and parse the reply on the calling thread. Otherwise they
 * call requestAsync with a listener that runs the same parsing later, and the method returns null.
 * The package-level parse methods are shared with those listeners, so a change to reply handling
 * applies to both paths. checkDeviceUpdate and getDeviceList add a sig signed with the product
 * secret from the config.
 */
package com.v2.clsdk.api;

import android.text.TextUtils;

import com.v2.clsdk.ClLogger;
import com.v2.clsdk.ServerConfig;
import com.v2.clsdk.api.callback.ResultCallback;
import com.v2.clsdk.api.model.GetDeviceListResult;
import com.v2.clsdk.http.ApiResponse;
import com.v2.clsdk.model.DeviceUpdateInfo;
import com.v2.clsdk.model.EsdCheckClientListRet;
import com.v2.clsdk.model.EsdCheckClientRet;
import com.v2.clsdk.model.EsdCheckCompatibilityRet;
import com.v2.clsdk.update.UpdateStatus;
import com.v2.clsdk.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EsdUpdateRequestAPI extends ApiBase {
    public static EsdUpdateRequestAPI create(ApiConfig config) {
        return new EsdUpdateRequestAPI(config);
    }

    private EsdUpdateRequestAPI(ApiConfig config) {
        this.config = config;
    }

    /**
     * On the sync path this returns the Gson result, or null when the SDK code is non-zero or the
     * body is empty. On the async path it returns null and the result goes to
     * EsdCompatibilityListener. A JSONException while building the body also returns null.
     */
    public EsdCheckCompatibilityRet checkCompatibility(String osType, String appVersion,
                                                       String[] cameraIds, boolean filterDisabled,
                                                       String signFrom, String bundleId,
                                                       ResultCallback<EsdCheckCompatibilityRet> callback) {
        JSONObject params = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("productKey", config.get("product_key"));
            jsonObject.put("os", osType);
            jsonObject.put("clientAppVersion", appVersion);
            jsonObject.put("cameraId", buildCameraArray(null, cameraIds));
            // Sent as the string "true" or "false", not as a JSON boolean.
            jsonObject.put("includeDisabled", String.valueOf(filterDisabled));
            jsonObject.put("signFrom", signFrom);
            jsonObject.put("bundleId", bundleId);
            // The inner object is serialized to a string and nested under the single key
            // jsonObject, so the body is JSON that carries a JSON string. This request has no sig.
            params.put("jsonObject", jsonObject.toString());

            if (callback == null) {
                ApiResponse response = requestSync("/auto-update/checkCompatibility", params.toString());
                if (response.getSdkCode() == 0 && !TextUtils.isEmpty(response.getMessage())) {
                    final EsdCheckCompatibilityRet result = GsonUtils.fromJson(response.getMessage(), EsdCheckCompatibilityRet.class);
                    if (result != null) {
                        result.parseCameraInfo(cameraIds);
                    }
                    return result;
                }
            } else {
                requestAsync("/auto-update/checkCompatibility", params.toString(), new EsdCompatibilityListener(this, callback, cameraIds));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ClLogger.logInfoWithThrowable("EsdUpdateRequestAPI", "checkCompatibility error", e);
        }
        return null;
    }

    /**
     * deviceIds and serviceTypes are also used to read the reply. parseDeviceUpdateResult reports
     * only the listed devices, in list order, and one current version per listed service type.
     */
    public UpdateStatus checkDeviceUpdate(List<String> deviceIds, List<Integer> serviceTypes,
                                          ResultCallback<UpdateStatus> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("productKey", config.get("product_key"));
            // Devices are sent as objects: ids ["a","b"] become
            // [{"deviceId":"a"},{"deviceId":"b"}].
            params.put("devices", buildCameraArray("deviceId", deviceIds.toArray(new String[deviceIds.size()])));
            // The list is sent as its string form, such as "[1, 2]" for an ArrayList of 1 and 2,
            // rather than as a JSON array.
            params.put("serviceTypes", serviceTypes.toString());
            // sig must be the last key added. It signs the body as serialized at this point, so a
            // field put after it would not be covered by the signature.
            params.put("sig", sign(params.toString()));

            if (callback == null) {
                ApiResponse response = requestSync("/auto-update/app/checkDeviceUpdate", params.toString());
                // The sync path returns an UpdateStatus even for an empty or malformed body. Null
                // comes only from the async path or from a JSONException while building the body.
                return parseDeviceUpdateResult(response.getMessage(), deviceIds, serviceTypes);
            } else {
                requestAsync("/auto-update/app/checkDeviceUpdate", params.toString(), new EsdDeviceUpdateListener(this, callback, deviceIds, serviceTypes));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ClLogger.logInfoWithThrowable("EsdUpdateRequestAPI", "checkCompatibility error", e);
        }
        return null;
    }

    /**
     * Same request shape as checkCompatibility but without productKey, signFrom or bundleId, and
     * unsigned. The sync result comes from parseClientListResult, so it is null unless the SDK
     * code is zero and the body is non-empty.
     */
    public EsdCheckClientListRet checkClient(String[] cameraIds, String osType, String appVersion,
                                             boolean filterDisabled,
                                             ResultCallback<EsdCheckClientListRet> callback) {
        EsdCheckClientListRet ret = null;
        JSONObject params = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cameraId", buildCameraArray(null, cameraIds));
            jsonObject.put("os", osType);
            jsonObject.put("clientAppVersion", appVersion);
            jsonObject.put("includeDisabled", String.valueOf(filterDisabled));
            params.put("jsonObject", jsonObject.toString());

            if (callback == null) {
                ApiResponse response = requestSync("/auto-update/checkClient", params.toString());
                ret = parseClientListResult(response);
            } else {
                requestAsync("/auto-update/checkClient", params.toString(), new EsdClientListListener(this, callback));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ClLogger.logInfoWithThrowable("EsdUpdateRequestAPI", "checkCompatibility error", e);
        }
        // ret stays null on the async path and when building the body throws.
        return ret;
    }

    /**
     * The account's devices from the device list server, with the listed profile values of each.
     * deviceId, when not empty, limits the list to that device. Returns null on the async path or
     * when nothing could be parsed.
     */
    public GetDeviceListResult getDeviceList(String token, String unifiedId, String userName, String deviceId,
                                             String[] generalProfilePaths, String[] extendedProfilePaths,
                                             ResultCallback<GetDeviceListResult> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("productKey", config.get("product_key"));
            params.put("token", token);
            params.put("unifiedId", unifiedId);
            params.put("userName", userName);
            params.put("deviceId", deviceId);
            params.put("generalProfile", buildCameraArray(null, generalProfilePaths));
            params.put("extendedProfile", buildCameraArray(null, extendedProfilePaths));
            // Signed the same way as checkDeviceUpdate. A JSONException is only logged, and the
            // request is still sent with whatever keys were added before it.
            params.put("sig", sign(params.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            ClLogger.logInfoWithThrowable("EsdUpdateRequestAPI", "getDeviceList error", e);
        }
        // Unlike the update checks, the choice between sync and async is left to request, which
        // here gets an explicit base URL from ServerConfig.
        return request(ServerConfig.getDeviceListUrl(), "/lecam/service/device/getDeviceList", params.toString(), GetDeviceListResult.class, callback);
    }

    /**
     * Never returns null. An empty body, malformed JSON or a missing updateInfo object all give an
     * UpdateStatus holding only the fields set before that point.
     */
    UpdateStatus parseDeviceUpdateResult(String text, List<String> deviceIds, List<Integer> serviceTypes) {
        UpdateStatus updateStatus = new UpdateStatus();
        if (!TextUtils.isEmpty(text)) {
            ClLogger.logDebug("EsdUpdateRequestAPI", "data is " + text);
            try {
                JSONObject res_json = new JSONObject(text);
                if (res_json != null) {
                    // optInt and optString fall back to 0 and an empty string when failflag or
                    // failmsg is absent.
                    updateStatus.setResultCode(res_json.optInt("failflag"));
                    updateStatus.setMessage(res_json.optString("failmsg"));

                    JSONObject updateInfoJson = res_json.optJSONObject("updateInfo");
                    if (updateInfoJson != null && updateInfoJson.length() > 0) {
                        List<DeviceUpdateInfo> deviceListStatus = new ArrayList<>();
                        // Walks the requested ids, not the reply's keys. Ids absent from
                        // updateInfo are skipped and extra keys in the reply are ignored, so the
                        // list follows request order.
                        for (int i = 0; i < deviceIds.size(); i++) {
                            JSONObject object = updateInfoJson.optJSONObject(deviceIds.get(i));
                            if (object != null) {
                                DeviceUpdateInfo deviceUpdateInfo = new DeviceUpdateInfo();
                                deviceUpdateInfo.setSrcId(deviceIds.get(i));
                                deviceUpdateInfo.setServiceType(object.optInt("serviceType"));
                                deviceUpdateInfo.setNewServiceVersion(object.optString("newServiceVersion"));
                                deviceUpdateInfo.setChecksum(object.optString("checksum"));
                                deviceUpdateInfo.setUpdateUrl(object.optString("url"));
                                // updateType is matched against the ordinals of Available and
                                // ForceUpdate, and any other number maps to NotAvailable.
                                // Reordering the enum therefore changes how replies are read.
                                int update_type = object.optInt("updateType");
                                if (update_type == DeviceUpdateInfo.UpdateType.Available.ordinal()) {
                                    deviceUpdateInfo.setUpdateType(DeviceUpdateInfo.UpdateType.Available);
                                } else if (update_type == DeviceUpdateInfo.UpdateType.ForceUpdate.ordinal()) {
                                    deviceUpdateInfo.setUpdateType(DeviceUpdateInfo.UpdateType.ForceUpdate);
                                } else {
                                    deviceUpdateInfo.setUpdateType(DeviceUpdateInfo.UpdateType.NotAvailable);
                                }
                                deviceUpdateInfo.setDeviceDesc(object.optString("deviceDesc"));
                                List<DeviceUpdateInfo.CurrentServiceVersion> currentServiceVersionList = new ArrayList<>();
                                JSONObject currentObject = object.optJSONObject("currentServiceVersion");
                                if (currentObject != null) {
                                    // Adds one entry per requested service type, whether or not
                                    // the reply has it. With types [1, 2] and
                                    // currentServiceVersion {"1":"3.0"}, the list is (1, "3.0"),
                                    // (2, ""). If the object is absent, the list is never set.
                                    for (int type : serviceTypes) {
                                        currentServiceVersionList.add(new DeviceUpdateInfo.CurrentServiceVersion(type, currentObject.optString(String.valueOf(type))));
                                    }
                                    deviceUpdateInfo.setCurrentServiceVersionList(currentServiceVersionList);
                                }
                                deviceListStatus.add(deviceUpdateInfo);
                            }
                        }
                        updateStatus.setDeviceList(deviceListStatus);
                    } else {
                        ClLogger.logWarn("EsdUpdateRequestAPI", "updateInfo is null");
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ClLogger.logWarn("EsdUpdateRequestAPI", "data is " + text);
        }
        return updateStatus;
    }

    /**
     * Returns null when the response is null, the SDK code is non-zero or the body is empty.
     * Otherwise it returns the result of the Gson parse.
     */
    EsdCheckClientListRet parseClientListResult(ApiResponse response) {
        EsdCheckClientListRet ret = null;
        if (response != null && response.getSdkCode() == 0
                && !TextUtils.isEmpty(response.getMessage())) {
            // The server may answer with a bare array instead of a wrapping object
            if (response.getMessage().startsWith("[")) {
                ret = new EsdCheckClientListRet();
                List<EsdCheckClientRet> retList = GsonUtils.fromJsonArray(response.getMessage(), EsdCheckClientRet[].class);
                ret.setUpdateListInfo(retList);
            } else {
                ret = GsonUtils.fromJson(response.getMessage(), EsdCheckClientListRet.class);
            }
        }
        return ret;
    }


    /**
     * A null or empty key gives a plain string array such as ["a","b"]; otherwise each id is
     * wrapped as {key: id}. A null id array gives an empty JSON array rather than null, so the
     * field is still put.
     */
    private JSONArray buildCameraArray(String key, String[] cameraIds) {
        JSONArray jsonArray = new JSONArray();
        if (cameraIds != null) {
            for (int i = 0; i < cameraIds.length; i++) {
                if (TextUtils.isEmpty(key)) {
                    jsonArray.put(cameraIds[i]);
                } else {
                    JSONObject object = new JSONObject();
                    try {
                        object.put(key, cameraIds[i]);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonArray.put(object);
                }
            }
        }
        return jsonArray;
    }

    @Override
    public String sign(String params) {
        // product_secret is cast to String, so a non-string value in the config throws
        // ClassCastException here.
        return Signer.getInstance().sign((String) config.get("product_secret"), params);
    }
}
