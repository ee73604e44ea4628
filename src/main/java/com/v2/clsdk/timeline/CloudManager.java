/*
 * Loads the cloud SDK's native libraries once when the class is first used, then configures the
 * shared CoreCloudAPI from ServerConfig values and this device's identity. It also holds the
 * current account credentials for one process-wide instance. Those credentials sit in a single
 * AccountInfo. reset swaps in a new object rather than clearing it, so a reference taken earlier
 * from getAccountInfo keeps the old values.
 */
package com.v2.clsdk.timeline;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.coreapi.sdk.CoreCloudDef.CoreCloudParam;
import com.v2.clsdk.ClLogger;
import com.v2.clsdk.ServerConfig;
import com.v2.clsdk.utils.FlowInfo;
import com.v2.clsdk.model.AccountInfo;
import com.v2.clsdk.p2p.P2pManager;

public final class CloudManager {

	/**
	 * Created lazily by getInstance; every caller then shares this one object.
	 */
	private static CloudManager instance;

	private AccountInfo accountInfo = new AccountInfo();

	// native libraries used by the cloud SDK
	static {
        System.loadLibrary("crypto");
        System.loadLibrary("ssl");
        System.loadLibrary("corecloudsdk");
        System.loadLibrary("corecloudsdkwrapper");
	}

	/**
	 * Builds the instance on the first call only and returns that same instance on every call
	 * after it.
	 */
	public static CloudManager getInstance() {
		if (instance == null) {
			instance = new CloudManager();
		}
		return instance;
	}

    /**
     * Authenticates with the app key and secret against the storage server URL, and registers the
     * device by the id from P2pManager.buildClientId and the Build.MODEL name. After init, it sets
     * flow info, the push server as OAuth server, and the keep-alive seconds as timeout.
     */
    public void init(Context appContext, String appKey, String appSecret) {
		// 初始化云SDK
		CoreCloudParam param = new CoreCloudParam();
		param.szAppKey = appKey;// appkey
		param.szAppSecret = appSecret;
		param.szAuthServer = ServerConfig.getStorageServerUrl();
		param.eChannelId = ServerConfig.getDefaultChannelId();

		param.szDeviceID = P2pManager.buildClientId(appContext);
		param.szDeviceName = android.os.Build.MODEL;

		CoreCloudAPI.getInstance().init(param, false);
        CoreCloudAPI.getInstance().setFlowInfo(FlowInfo.flowInfo);
		CoreCloudAPI.getInstance().setOauthServer(ServerConfig.getPushServerUrl(), false);
		CoreCloudAPI.getInstance().setTimeout(ServerConfig.getKeepAliveSeconds());

        // SDK debug output is switched on only when ClLogger allows logging; otherwise the SDK
        // setting is not touched.
        if (ClLogger.isLoggable())
            CoreCloudAPI.getInstance().setDebugMode(true ? 1 : 0);

        ClLogger.logDebug("CLOUDMANAGER", "Cloud version: " + CoreCloudAPI.getInstance().getVersion());

	}

	/**
	 * Needs a non-empty account plus either a password or a token, with null counting as empty.
	 * For example, account "a" with an empty password and token "t" gives true, while an empty
	 * account gives false whatever else is set.
	 */
	public boolean isLoggedIn() {
		return !TextUtils.isEmpty(accountInfo.getAccount()) &&
                (!TextUtils.isEmpty(accountInfo.getPassword()) || !TextUtils.isEmpty(accountInfo.getToken()));
    }

    public String getAccount() {
        return accountInfo.getAccount();
    }

    public String getPhoneNumber() {
        return accountInfo.getPhoneNumber();
    }

    public String getUnifiedId() {
        return accountInfo.getUnifiedId();
    }

    public String getPassword() {
        return accountInfo.getPassword();
    }

    public String getToken() {
        return accountInfo.getToken();
    }

    public String getShortToken() {
        return accountInfo.getShortToken();
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    /**
     * Replaces the credential holder instead of clearing it.
     */
    public void reset() {
        accountInfo = new AccountInfo();
    }

}
