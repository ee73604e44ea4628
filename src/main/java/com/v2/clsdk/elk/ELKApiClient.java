/*
 * Calls two log-server endpoints: a blocking multipart upload of one log file and an asynchronous
 * info request. sendLog puts type and appId into request headers. sendRequest then builds an
 * ApiRequest carrying the user agent and flow info from the config, and runs it on the calling
 * thread through ApiExecutor. Both calls parse the JSON message body only when the sdk code is 0
 * and the message is non-empty.
 */
package com.v2.clsdk.elk;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.v2.clsdk.api.ApiBase;
import com.v2.clsdk.api.ApiConfig;
import com.v2.clsdk.api.ApiExecutor;
import com.v2.clsdk.api.callback.ResultCallback;
import com.v2.clsdk.elk.model.ELKRequestResult;
import com.v2.clsdk.elk.model.GetLogInfoResult;
import com.v2.clsdk.elk.model.SendLogResult;
import com.v2.clsdk.http.ApiRequest;
import com.v2.clsdk.http.ApiResponse;
import com.v2.clsdk.http.ResponseCallback;
import com.v2.clsdk.utils.GsonUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Client for the log server endpoints. baseUrl comes from ApiBase.
 */
public class ELKApiClient extends ApiBase{

    /**
     * The only way to get an instance, since the constructor is private.
     */
    public static ELKApiClient create(ApiConfig config) {
        return new ELKApiClient(config);
    }

    private ELKApiClient(ApiConfig config) {
        this.config = config;
    }

    /**
     * Returns null for a null response, a nonzero sdk code or an empty body, so callers such as
     * LogUploader must treat null as a failed upload.
     */
    public SendLogResult sendLog(int type, String appId, File file){
        HashMap<String, String> headers = new HashMap<>();
        headers.put("type", Integer.toString(type));
        headers.put("appId", appId);

        ApiResponse response = sendRequest(baseUrl, "/ms/v1/app/sendLog", headers, "multipartFile", file);
        if (response != null && response.getSdkCode() == 0 && !TextUtils.isEmpty(response.getMessage())) {
            return GsonUtils.fromJson(response.getMessage(), SendLogResult.class);
        } else {
            return null;
        }
    }

    public void getInfo(final ResultCallback<ELKRequestResult<GetLogInfoResult>> callback) {
        requestAsync(baseUrl, "/ms/v1/app/getInfo", "", new ResponseCallback() {
            @Override
            public void onResult(ApiResponse response) {
                // A null response returns without calling back at all, while an error code or
                // empty body calls back with null.
                if (response == null) {
                    return;
                }
                ELKRequestResult<GetLogInfoResult> obj = null;
                if (response.getSdkCode() == 0 && !TextUtils.isEmpty(response.getMessage())) {
                    // A TypeToken keeps the generic argument, which a class literal would lose to
                    // erasure.
                    Type res = new TypeToken<ELKRequestResult<GetLogInfoResult>>() {}.getType();
                    obj = GsonUtils.fromJson(response.getMessage(), res);
                }
                if (callback != null) {
                    callback.onResult(obj);
                }
            }
        });
    }

    private ApiResponse sendRequest(String domain, String path, HashMap<String, String> headers,
                                    String contentKey, File file) {
        String userAgent = (String) config.getValue("user_agent");
        String accept = (String) config.getValue("flow_info");

        ApiRequest r =
                new ApiRequest(
                        domain,
                        path,
                        "",
                        userAgent,
                        accept,
                        headers,
                        contentKey,
                        file);

        return ApiExecutor.getInstance().execute(r);
    }	
}
