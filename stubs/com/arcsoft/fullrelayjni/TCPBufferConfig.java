package com.arcsoft.fullrelayjni;

/*
 * Stand-in for the maker's native relay SDK type com.arcsoft.fullrelayjni.TCPBufferConfig: how to
 * reach a camera through the relay server. Plain data holder.
 */
public class TCPBufferConfig {
    public int connectType;
    public boolean ssl;
    public String relayHost;
    public String resolution;
    public int relayPort;
    public boolean useKey;
    public String key;
    public String account;
    public String password;
    public String clientId;
    public String appId;
    public String srcId;
    public String unifiedId;
    public String token;
    public String iniPath;
    public String caPath;
    public String productInfo;
    public String shareId;
    public String flowInfo;

    public TCPBufferConfig(int connectType, boolean ssl, String relayHost, String resolution, int relayPort,
                           boolean useKey, String key) {
        this.connectType = connectType;
        this.ssl = ssl;
        this.relayHost = relayHost;
        this.resolution = resolution;
        this.relayPort = relayPort;
        this.useKey = useKey;
        this.key = key;
    }

    public void setClientInfo(String account, String password, String clientId, String appId) {
        this.account = account;
        this.password = password;
        this.clientId = clientId;
        this.appId = appId;
    }

    public void setPrivateIdConf(String srcId, String unifiedId, String token) {
        this.srcId = srcId;
        this.unifiedId = unifiedId;
        this.token = token;
    }

    public void setPurchaseInfo(String iniPath, String caPath) {
        this.iniPath = iniPath;
        this.caPath = caPath;
    }

    public void setProductInfo(String productInfo) {
        this.productInfo = productInfo;
    }

    public void setShareid(String shareId) {
        this.shareId = shareId;
    }

    public void setFlowinfo(String flowInfo) {
        this.flowInfo = flowInfo;
    }
}
