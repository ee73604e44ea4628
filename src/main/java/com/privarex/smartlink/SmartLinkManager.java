/*
 * Wraps the SmartLink library. startSmartLink opens it, optionally sets router credentials, sets
 * the transport mode, interval and content, and then starts it. stopSmartLink stops it and drops
 * the reference. Both methods synchronize on the instance, and getInstance provides a lazily built
 * shared instance, although the constructor is public.
 */
package com.privarex.smartlink;

import android.text.TextUtils;
import android.util.Log;

import com.arcsoft.slink.SmartLink;

import java.io.UnsupportedEncodingException;

public class SmartLinkManager {
	/**
	 * The field is volatile so the double-checked locking in getInstance never sees a partly
	 * constructed object.
	 */
	private static volatile SmartLinkManager instance = null;

	private String lastSsid = "";
	private String lastPassword = "";
	private int lastStatus = -1;

	private int transportMode = 1;
	private int routeMode = 1;

	private SmartLink smartLink;

	public SmartLinkManager() {
		smartLink = SmartLink.getInstance();
	}

	public static SmartLinkManager getInstance() {
		if (instance == null) {
			synchronized (SmartLinkManager.class) {
				if (instance == null) {
					instance = new SmartLinkManager();
				}
			}
		}
		return instance;

	}

	public synchronized void startSmartLink(String message, String ssid, String password,
			int routeMode, int transportMode, int interval) {
		// A null or empty message returns before the library is opened.
		if (TextUtils.isEmpty(message)) {
			Log.d("SmartLinkManager", "mSendMessage info is null!");
			return;
		}
		// The reference is fetched again because stopSmartLink sets it to null; every start
		// reopens the library.
		smartLink = SmartLink.getInstance();
		smartLink.open();
		Log.d("SmartLinkManager", "SmartLink open end!");
		byte[] mMessage;
		try {
			mMessage = message.getBytes("UTF8");
			Log.d("SmartLinkManager", "send message: " + mMessage);
			// Route info is set when either value is non-empty, and a missing one is passed as a
			// zero-length array; the password comes before the SSID in the call.
			if (!TextUtils.isEmpty(ssid) || !TextUtils.isEmpty(password)) {
				byte[] aPassword;
				aPassword = TextUtils.isEmpty(password) ? new byte[0]
						: password.getBytes();
				byte[] aSSID;
				aSSID = TextUtils.isEmpty(ssid) ? new byte[0] : ssid.getBytes();
				smartLink.setRouteInfo(aPassword, aSSID, routeMode);
			}

			smartLink.setTransportMode(transportMode, interval);
			smartLink.setContent(mMessage);
			smartLink.start();
			Log.d("SmartLinkManager", "start SmartLink!");
		} catch (UnsupportedEncodingException e) {
			Log.d("SmartLinkManager", "UnsupportedEncodingException");
		}
	}

	public synchronized void stopSmartLink() {
		// Stopping twice, or before any start that survives a stop, does nothing; after this, the
		// reference stays null until the next start.
		if (smartLink != null) {
			Log.d("SmartLinkManager", "stopSmartLink");
			smartLink.stop();
			smartLink = null;
		}
	}

}
