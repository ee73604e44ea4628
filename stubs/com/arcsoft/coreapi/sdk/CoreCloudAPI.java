package com.arcsoft.coreapi.sdk;

/*
 * Stand-in for the maker's native core cloud SDK client com.arcsoft.coreapi.sdk.CoreCloudAPI,
 * which is not available. Its settings (init parameters, flow info, OAuth server, timeout,
 * debug mode, access token) are kept in memory; it makes no requests of its own.
 */
public class CoreCloudAPI {
    private static final CoreCloudAPI instance = new CoreCloudAPI();

    private CoreCloudDef.CoreCloudParam param;
    private String flowInfo;
    private String oauthServer;
    private long timeout;
    private int debugMode;
    private String accessToken;

    public static CoreCloudAPI getInstance() {
        return instance;
    }

    public synchronized void init(CoreCloudDef.CoreCloudParam param, boolean ssl) {
        this.param = param;
    }

    public synchronized void setFlowInfo(String flowInfo) {
        this.flowInfo = flowInfo;
    }

    public synchronized void setOauthServer(String server, boolean ssl) {
        this.oauthServer = server;
    }

    public synchronized void setTimeout(long seconds) {
        this.timeout = seconds;
    }

    public synchronized void setDebugMode(int mode) {
        this.debugMode = mode;
    }

    public String getVersion() {
        return "stand-in";
    }

    public synchronized String getAppKey() {
        return param == null ? null : param.szAppKey;
    }

    public synchronized void setAccessToken(String token) {
        this.accessToken = token;
    }
}
