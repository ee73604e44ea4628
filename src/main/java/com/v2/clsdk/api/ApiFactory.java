/*
 * Keeps one shared set of request values and one instance of each API client, built on first
 * request and bound to the server its kind needs. Every getter re-reads that server from
 * ServerConfig and sets it before returning. A client first built while the domains were still
 * empty therefore gets the real server once they exist. The getters are synchronized on the
 * factory, so two threads cannot build two copies of the same client.
 */
package com.v2.clsdk.api;

import com.v2.clsdk.ServerConfig;
import com.v2.clsdk.elk.ELKApiClient;

/**
 * Holds the one config and the API clients built on it. configure() (called by CloudSdk) fills
 * the config; each client is created on first use and talks to its server from cloud.ini, looked
 * up on every use so that a cloud.ini copied after the first call is picked up. The
 * account, timeline, share, image and file calls are all served by CloudRequestApi.
 */
public class ApiFactory {
    /**
     * Created when the class loads. There is only this one factory, so every part of the SDK
     * shares its config and clients.
     */
    private static final ApiFactory instance = new ApiFactory();

    /**
     * The same object goes to every client built here. BannerApi and BootstrapApi keep it as their
     * own config, so a value put here or through saveValue reaches their next request.
     */
    private final ApiConfig config = new ApiConfig();
    private CloudRequestApi cloudApi;
    private EsdUpdateRequestAPI deviceApi;
    private P2pRequestAPI xmppAddressService;
    private UpnsRequestAPI upnsRequestApi;
    private ELKApiClient elkApiClient;
    private BootstrapApi bootstrapApi;
    private BannerApi bannerApi;

    public static ApiFactory getInstance() {
        return instance;
    }

    /**
     * Only stores the values; nothing is sent. Clients read the config while building each body,
     * so calling this again takes effect on the next request without rebuilding any client.
     */
    public void configure(String productKey, String productSecret, String flowInfo, String userAgent, String caPath,
                          String token, String appSource, String deviceUuid) {
        config.put("product_key", productKey);
        config.put("product_secret", productSecret);
        config.put("flow_info", flowInfo);
        config.put("user_agent", userAgent);
        config.put("ca_path", caPath);
        config.put("token", token);
        config.put("app_source", appSource);
        config.put("device_uuid", deviceUuid);
    }

    public ApiConfig getConfig() {
        return config;
    }

    public synchronized CloudRequestApi getCloudApi() {
        if (cloudApi == null) {
            cloudApi = CloudRequestApi.create(config);
        }
        cloudApi.setBaseUrl(ServerConfig.getMainServerUrl());
        return cloudApi;
    }

    /**
     * This and the five getters after it return the very same object as getCloudApi. They
     * therefore share its main-server base url and any state set on it.
     */
    public CloudRequestApi getUserApi() {
        return getCloudApi();
    }

    public CloudRequestApi getTimelineApi() {
        return getCloudApi();
    }

    public CloudRequestApi getShareApi() {
        return getCloudApi();
    }

    public CloudRequestApi getImageApi() {
        return getCloudApi();
    }

    public CloudRequestApi getClipImageService() {
        return getCloudApi();
    }

    public CloudRequestApi getCloudService() {
        return getCloudApi();
    }

    public synchronized EsdUpdateRequestAPI getDeviceApi() {
        if (deviceApi == null) {
            deviceApi = EsdUpdateRequestAPI.create(config);
        }
        deviceApi.setBaseUrl(ServerConfig.getUpdateServerUrl());
        return deviceApi;
    }

    /**
     * A separate client from getCloudApi's, even though both use the main server.
     */
    public synchronized P2pRequestAPI getXmppAddressService() {
        if (xmppAddressService == null) {
            xmppAddressService = P2pRequestAPI.create(config);
        }
        xmppAddressService.setBaseUrl(ServerConfig.getMainServerUrl());
        return xmppAddressService;
    }

    public synchronized UpnsRequestAPI getUpnsRequestApi() {
        if (upnsRequestApi == null) {
            upnsRequestApi = UpnsRequestAPI.create(config);
        }
        upnsRequestApi.setBaseUrl(ServerConfig.getPushServerUrl());
        return upnsRequestApi;
    }

    public synchronized ELKApiClient getElkApiClient() {
        if (elkApiClient == null) {
            elkApiClient = ELKApiClient.create(config);
        }
        elkApiClient.setBaseUrl(ServerConfig.getLogServerUrl());
        return elkApiClient;
    }

    public synchronized BootstrapApi getBootstrapApi() {
        if (bootstrapApi == null) {
            bootstrapApi = BootstrapApi.create(config);
        }
        bootstrapApi.setBaseUrl(ServerConfig.getWebServerUrl());
        return bootstrapApi;
    }

    public synchronized BannerApi getBannerApi() {
        if (bannerApi == null) {
            bannerApi = BannerApi.create(config);
        }
        bannerApi.setBaseUrl(ServerConfig.getWebServerUrl());
        return bannerApi;
    }
}
