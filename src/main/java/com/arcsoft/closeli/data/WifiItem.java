/*
 * Represents one Wi-Fi network for display, filled from either a discovery WifiInfo or a
 * WifiAccountInfo, and turns its raw fields into localized labels. Both constructors copy the
 * network fields first. They then resolve the five signal strings from the Context once, so
 * getSignalLabel uses only cached text. getDisplaySecurity still reads the stored Context on each
 * call. The public fields can be overwritten after construction, as create does.
 */
package com.arcsoft.closeli.data;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.closeli.discovery.DiscoveryMessage;
import com.loosafe17see.ali.R;
import com.v2.clsdk.model.WifiAccountInfo;

public class WifiItem {
	public String bssid;
	public String ssid;
	public String encryption;
	public int signalLevel = 0; // from 0 - 5
	public boolean connected = false;
	public int rank = 0;

	private final String notInRangeText;
	private final String poorText;
	private final String fairText;
	private final String goodText;
	private final String excellentText;

	private Context context;

	/**
	 * A null info leaves the defaults: null strings, signal 0 and not connected. The context must
	 * be non-null because resources are read immediately.
	 */
	public WifiItem(Context context, DiscoveryMessage.WifiInfo info) {
		applyInfo(info);
		this.context = context;
		notInRangeText = this.context.getResources().getString(R.string.wifi_item_signal_not_in_range);
		poorText = this.context.getResources().getString(R.string.wifi_item_signal_poor);
		fairText = this.context.getResources().getString(R.string.wifi_item_signal_fair);
		goodText = this.context.getResources().getString(R.string.wifi_item_signal_good);
		excellentText = this.context.getResources().getString(R.string.wifi_item_signal_excellent);
	}

	public WifiItem(Context context, WifiAccountInfo info) {
		applyInfo(info);
		this.context = context;
		notInRangeText = this.context.getResources().getString(R.string.wifi_item_signal_not_in_range);
		poorText = this.context.getResources().getString(R.string.wifi_item_signal_poor);
		fairText = this.context.getResources().getString(R.string.wifi_item_signal_fair);
		goodText = this.context.getResources().getString(R.string.wifi_item_signal_good);
		excellentText = this.context.getResources().getString(R.string.wifi_item_signal_excellent);
	}

	private void applyInfo(DiscoveryMessage.WifiInfo info) {
		if (info != null) {
			this.bssid = info.bssid;
			this.ssid = info.ssid;
			this.signalLevel = info.signal;
			this.encryption = info.encryption;
			// Connected only when the value is exactly 1.
			this.connected = info.connected == 1;
		}
	}

	private void applyInfo(WifiAccountInfo info) {
		if (info != null) {
			this.bssid = info.getBssid();
			this.ssid = info.getSsid();
			this.signalLevel = info.getSignal();
			this.encryption = info.getEncryption();
			this.connected = info.getConnected() == 1;
		}
	}

	public String getBssid() {
		return bssid;
	}

	public String getSsid() {
		return ssid;
	}

	public String getEncryption() {
		return encryption;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	/**
	 * A connected network returns the connected text regardless of encryption. Because "wpa2"
	 * contains "wpa", a WPA2 value yields " WPA/WPA2". WEP is added only when nothing matched
	 * before it.
	 */
	public String getDisplaySecurity() {
		if (connected) {
			return context.getString(R.string.wifi_item_connected);
		}

		StringBuilder builder = new StringBuilder();
		if (encryption != null) {
			if (encryption.toLowerCase().contains("wpa")) {
				builder.append(" WPA");
			}
			if (encryption.toLowerCase().contains("wpa2")) {
				if (builder.length() == 0) {
					builder.append(" WPA2");
				} else {
					builder.append("/WPA2");
				}
			}

			if (encryption.toLowerCase().contains("wep")) {
				if (builder.length() == 0) {
					builder.append(" WEP");
				}
			}
		}

		// An empty result is returned as "" without formatting. Otherwise the leading-space text
		// fills the secured-with resource.
		return TextUtils.isEmpty(builder.toString()) ? builder.toString() : String.format(context.getString(R.string.wifi_item_secured_with), builder.toString());
	}

	/**
	 * Unlike the display variant, this adds PSK and has no leading space. "wpa2-psk" gives
	 * "WPA/WPA2 PSK", "psk" alone gives "PSK", and a null or unmatched value gives "".
	 */
	public String getSecurityType() {
		StringBuilder builder = new StringBuilder();
		if (encryption != null) {
			if (encryption.toLowerCase().contains("wpa")) {
				builder.append("WPA");
			}
			if (encryption.toLowerCase().contains("wpa2")) {
				if (builder.length() == 0) {
					builder.append("WPA2");
				} else {
					builder.append("/WPA2");
				}
			}

			if (encryption.toLowerCase().contains("psk")) {
				if (builder.length() == 0) {
					builder.append("PSK");
				} else {
					builder.append(" PSK");
				}
			}

			if (encryption.toLowerCase().contains("wep")) {
				if (builder.length() == 0) {
					builder.append("WEP");
				}
			}
		}
		if (builder.length() == 0) {
			builder.append("");
		}
		return builder.toString();
	}

	/**
	 * Levels 4 and 5 share the excellent label. Negative values and values above 5 fall back to
	 * the not-in-range text.
	 */
	public String getSignalLabel() {
		switch (signalLevel) {
		case 0:
			return notInRangeText;
		case 1:
			return poorText;
		case 2:
			return fairText;
		case 3:
			return goodText;
		case 4:
		case 5:
			return excellentText;
		default:
			return notInRangeText;
		}
	}

	/**
	 * Builds an item for a network known only by ssid. It sets bssid to the literal "bssid",
	 * encryption to "WPA" and connected to false, overriding the values from the constructor.
	 */
	public static WifiItem create(Context context, String ssid) {
		WifiAccountInfo info = new WifiAccountInfo("bssid", "ssid", "WPA", null);
		WifiItem item = new WifiItem(context, info);
		item.ssid = ssid;
		item.connected = false;
		item.encryption = "WPA";
		item.bssid = "bssid";
		return item;
	}
}
