/*
 * Provides the base for the add-device wizard pages: it keeps the attached activity and its
 * application context, and routes each wizard value through a shared AddDeviceState host.
 * AddDevicePage injects that host through setHost right after creating a fragment. Until a host is
 * set, every accessor does nothing or returns a fixed default. Subclasses report their key through
 * getPageKey and react to becoming visible in onPageSelected.
 */
package com.arcsoft.closeli.adddevice;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.arcsoft.closeli.iot.model.IOTGateWayInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class AddDeviceBaseFragment extends Fragment {

	protected FragmentActivity activity;
	protected Context appContext;

	protected View rootView;

	private AddDeviceState host;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast assumes the hosting activity is a FragmentActivity; any other activity throws
		// ClassCastException here.
		this.activity = (FragmentActivity) activity;
		this.appContext = this.activity.getApplicationContext();
	}

	@Override
	public void onDetach() {
		// Only the activity reference is cleared; appContext stays usable after detach because it
		// is application-scoped.
		this.activity = null;
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	protected View findView(int id) {
		// Returns null while rootView is unset, so callers must check before using the view.
		if (rootView != null) {
			return rootView.findViewById(id);
		} else {
			return null;
		}
	}

	protected void setHost(AddDeviceState host) {
		this.host = host;
	}

	protected void setDeviceMac(String mac) {
		if (host != null) {
			host.setDeviceMac(mac);
		}
	}

	protected void setGatewayMac(String mac) {
		// A null or empty MAC is ignored, so an existing gateway MAC in the host is never
		// overwritten with blank.
		if (!TextUtils.isEmpty(mac) && host != null) {
			host.setGatewayMac(mac);
		}
	}

	protected void setDeviceType(int type) {
		if (host != null) {
			host.setDeviceType(type);
		}
	}

	protected int getDeviceType() {
		if (host != null) {
			return host.getDeviceType();
		}
		// Without a host, -1 is returned, which callers must treat as "no type chosen".
		return -1;
	}
	
	protected void setGatewayIndex(int gatewayIndex) {
		if (host != null) {
			host.setGatewayIndex(gatewayIndex);
		}
	}
	
	protected int getGatewayIndex() {
		if (host != null) {
			return host.getGatewayIndex();
		}
		return -1;
	}
	
	protected void setDeviceName(String deviceName) {
		if (host != null) {
			host.setDeviceName(deviceName);
		}
	}
	
	protected String getDeviceName() {
		if (host != null) {
			return host.getDeviceName();
		}
		return "";
	}
	
	protected List<IOTGateWayInfo> getGatewayList() {
		if (host != null) {
			return host.getGatewayList();
		}
		// Without a host, a fresh empty list is returned, so callers can iterate without a null
		// check.
		return new ArrayList<IOTGateWayInfo>();
	}
	protected boolean hasGateway() {
		if (host != null) {
			return host.hasGateway();
		}
		return false;
	}

	public abstract void onPageSelected();

	public abstract String getPageKey();

}
