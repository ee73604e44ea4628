/*
 * Wraps the native ESD library in a lazily created singleton. The static block loads four native
 * libraries once, and initEsd raises native logging when the logger allows and sets a 30-second
 * curl timeout. It then starts LeCam with the cloud config and CA paths, app credentials and flow
 * info, and logs the SDK version.
 */
package com.v2.clsdk.esd;

import android.content.Context;

import com.arcsoft.esd.LeCam;
import com.v2.clsdk.ClLogger;
import com.v2.clsdk.CloudSdk;
import com.v2.clsdk.ServerConfig;
import com.v2.clsdk.utils.FlowInfo;

public class EsdManager {

	private static volatile EsdManager instance;

	static {
		System.loadLibrary("stlport_shared");

		System.loadLibrary("crypto");

		System.loadLibrary("ssl");

		System.loadLibrary("ESD");
	}

	public static EsdManager getInstance() {
		if (null == instance) {
			synchronized (EsdManager.class) {
				if (null == instance) {
					instance = new EsdManager();
				}
			}
		}
		return instance;
	}

	public boolean initEsd(Context context) {
		if (ClLogger.isLoggable()) {
			LeCam.SetLogLevel(3);
		}

		LeCam.SetCurlTimeout(30);
		LeCam.Init(ServerConfig.getCloudConfigPath(),
					ServerConfig.getCaCertPath(), CloudSdk.getAppId(),
					CloudSdk.getAppKey(), false, false, FlowInfo.flowInfo);

		LeCam.SetFlowInfo(FlowInfo.flowInfo);
		ClLogger.logDebug("PURCHASEMANAGER", "ESD version: " + getVersion());
		return true;
	}

	public String getVersion() {
		return LeCam.GetSDKVersion();
	}
	
}
