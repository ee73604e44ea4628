/*
 * Wraps one shared native client and passes every IoT request through it: the JSON body is
 * serialized and encrypted, then sent with the user agent, flow info, CA cert path and keep-alive
 * timeout. The raw reply is read as an IOTSDKResult, and its sdkData string is then parsed into an
 * IOTHttpResponse. getInstance creates both the wrapper and the client, so it must run before the
 * static sendRequestToServer. Signing serializes the JSON as it stands at the call and signs it
 * with the product secret.
 */
package com.arcsoft.closeli.iot;

import android.text.TextUtils;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.StoragePaths;
import com.arcsoft.closeli.iot.result.IOTSDKResult;
import com.arcsoft.closeli.statistics.FlowInfoHelper;
import com.arcsoft.closeli.utils.JsonUtils;
import com.v2.clsdk.ServerConfig;
import com.v2.core.CoreSdkClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the native core client. It encrypts request bodies, sends them, and signs payloads with
 * the key from AppConfig.FeatureFlags.getProductSecret().
 */
public class CoreServiceBaseApi {
    private static final String TAG = "CoreServiceBaseApi";

    static {
        // Runs once when the class first loads, before getInstance can create the CoreSdkClient.
        System.loadLibrary("closelicoreservice");
    }

    private static CoreServiceBaseApi serviceBaseAPI;
    private static CoreSdkClient coreSdkClient;
    /**
     * Both values are read once at class load, and no code here reassigns them, so every request
     * uses the same cert path and timeout for the life of the process.
     */
    private static String certFilePath = StoragePaths.getCaCertPathIfEnabled(true);
    private static long timeOut = ServerConfig.getKeepAliveSeconds();

    /**
     * The first call builds the wrapper and the client together and sets the client's log level
     * from Logger.isDebugEnabled() at that moment; later calls reuse both.
     */
    public static CoreServiceBaseApi getInstance() {
        if (serviceBaseAPI == null) {
            serviceBaseAPI = new CoreServiceBaseApi();
            coreSdkClient = new CoreSdkClient();
            coreSdkClient.setLogLevel(Logger.isDebugEnabled()?0:7);
        }

        return serviceBaseAPI;
    }

    /**
     * @param jsonObject 未加密的JsonObject数据
     * @return 解析过的IOTHttpResponse对象
     */
    public IOTHttpResponse parseDataFromServer(String url, JSONObject jsonObject) {
        // An empty or null reply sets sdkCode to -1, but that code is only logged; the returned
        // response is built from sdkData alone.
        String jsonString = sendRequestToServer(url, jsonObject);
        IOTSDKResult result = new IOTSDKResult();
        if (TextUtils.isEmpty(jsonString)) {
            Logger.d(TAG, "the data from sdk is empty");
            result.setSdkCode(-1);
        } else {
            result = JsonUtils.fromJson(jsonString, IOTSDKResult.class);
        }
        Logger.d(TAG, "User-Agent = " + FlowInfoHelper.userAgent);
        Logger.d(TAG, String.format("the IOTSDKResult.sdkCode=%s, sdkData=%s", result.getSdkCode(), result.getSdkData()));
        return parseIOTHttpResponse(result.getSdkData());
    }

    /**
     * @param jsonObject 未加密的JsonObject数据
     * @return 未经解析的发回的数据
     */
    public static String sendRequestToServer(String url, JSONObject jsonObject) {
        // Takes the body text at this moment and encrypts it; FlowInfoHelper's userAgent and
        // flowInfo are read fresh on each call.
        String postData = coreSdkClient.encryptBody(jsonObject.toString());
        return coreSdkClient.sendRequest(url, postData, FlowInfoHelper.userAgent, FlowInfoHelper.flowInfo, certFilePath, timeOut);
    }

    /**
     * If rspData is not valid JSON, the exception is printed and the response comes back with
     * code, msg and data unset; they stay unset when no answer came (rspData null).
     */
    private IOTHttpResponse parseIOTHttpResponse(String rspData) {
        IOTHttpResponse result = new IOTHttpResponse();
        if (rspData == null) {
            return result;
        }
        try {
            JSONObject json = new JSONObject(rspData);
            result.setCode(json.optString("code"));
            result.setMsg(json.optString("msg"));
            result.setData(json.optString("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String signatureWithMD5V1(JSONObject jsonObject){
        // Signs the string jsonObject.toString() gives at this call, so any field added
        // afterwards, such as the "sig" field itself, is not covered.
        return coreSdkClient.signMd5V1(AppConfig.FeatureFlags.getProductSecret(), jsonObject.toString());
    }

    public String signatureWithMD5(JSONObject jsonObject){
        return coreSdkClient.signMd5(AppConfig.FeatureFlags.getProductSecret(), jsonObject.toString());
    }

}
