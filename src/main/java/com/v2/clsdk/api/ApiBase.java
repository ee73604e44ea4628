package com.v2.clsdk.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.v2.clsdk.ClLogger;

import com.v2.clsdk.api.callback.ResultCallback;
import com.v2.clsdk.http.ApiRequest;
import com.v2.clsdk.http.ApiResponse;
import com.v2.clsdk.http.ResponseCallback;
import com.v2.clsdk.utils.GsonUtils;

/**
 * Base of the API clients: holds the config and the server each client talks to, signs bodies
 * and sends them. A call with a url uses it as the server; an empty url falls back to baseUrl.
 * request() runs synchronously and returns the parsed reply when the callback is null; with a
 * callback it runs asynchronously, returns null and hands the parsed reply (or null) to the
 * callback on the main thread. Without a known server nothing is sent and the request fails.
 */
public abstract class ApiBase {
    protected ApiConfig config;
    protected String baseUrl;

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String sign(String text) {
        return Signer.getInstance().sign((String) config.get("product_secret"), text);
    }

    /** Stores a value that later request bodies read from the config. */
    public void saveValue(String key, String value) {
        config.put(key, value);
    }

    private ApiRequest buildRequest(String url, String path, String body) {
        String server = TextUtils.isEmpty(url) ? baseUrl : url;
        return new ApiRequest(server, path, body, (String) config.get("user_agent"), (String) config.get("flow_info"));
    }

    /** True when a server is known for the request; otherwise it is not sent and fails. */
    private boolean hasServer(String url) {
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(baseUrl)) {
            ClLogger.logError("APIBASE", "no server for the request; is cloud.ini in place?");
            return false;
        }
        return true;
    }

    /** A request that is not sent answers an ApiResponse whose SDK code stays -1. */
    public ApiResponse requestSync(String url, String path, String body) {
        if (!hasServer(url)) {
            return new ApiResponse();
        }
        return ApiExecutor.getInstance().execute(buildRequest(url, path, body));
    }

    public ApiResponse requestSync(String path, String body) {
        return requestSync(baseUrl, path, body);
    }

    public void requestAsync(String url, String path, String body, final ResponseCallback callback) {
        if (!hasServer(url)) {
            if (callback == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(new ApiResponse());
                }
            });
            return;
        }
        ApiExecutor.getInstance().executeAsync(buildRequest(url, path, body), callback);
    }

    public void requestAsync(String path, String body, ResponseCallback callback) {
        requestAsync(baseUrl, path, body, callback);
    }

    public <T> T request(String url, String path, String body, final Class<T> cls, final ResultCallback<T> callback) {
        if (callback == null) {
            return parse(requestSync(url, path, body), cls);
        }
        requestAsync(url, path, body, new ResponseCallback() {
            @Override
            public void onResult(ApiResponse response) {
                callback.onResult(parse(response, cls));
            }
        });
        return null;
    }

    public <T> T request(String path, String body, Class<T> cls, ResultCallback<T> callback) {
        return request(baseUrl, path, body, cls, callback);
    }

    public <T> T requestDefault(String path, String body, Class<T> cls, ResultCallback<T> callback) {
        return request(baseUrl, path, body, cls, callback);
    }

    /** Null when nothing came back, the SDK code is nonzero or the body is empty or not JSON. */
    protected static <T> T parse(ApiResponse response, Class<T> cls) {
        if (response == null || response.getSdkCode() != 0 || TextUtils.isEmpty(response.getMessage())) {
            return null;
        }
        return GsonUtils.fromJson(response.getMessage(), cls);
    }
}
