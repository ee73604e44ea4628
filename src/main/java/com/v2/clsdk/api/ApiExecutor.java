package com.v2.clsdk.api;

import com.v2.clsdk.ServerConfig;
import com.v2.clsdk.http.ApiRequest;
import com.v2.clsdk.http.ApiResponse;
import com.v2.clsdk.http.HttpClient;
import com.v2.clsdk.http.ResponseCallback;

/**
 * Runs API requests on the one shared HttpClient, built on first use for the domains listed in
 * cloud.ini.
 */
public class ApiExecutor {
    private static final ApiExecutor instance = new ApiExecutor();
    private HttpClient httpClient;

    public static ApiExecutor getInstance() {
        return instance;
    }

    private synchronized HttpClient getClient() {
        if (httpClient == null) {
            httpClient = new HttpClient(ServerConfig.getDomainList());
        }
        return httpClient;
    }

    /** Blocking; call it off the main thread. */
    public ApiResponse execute(ApiRequest request) {
        return getClient().execute2(request);
    }

    /** The callback runs on the main thread. */
    public void executeAsync(ApiRequest request, ResponseCallback callback) {
        getClient().executeAsync(request, callback);
    }
}
