package com.privarex.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the Wi-Fi setup QR code tells a camera: the account and token it binds to, the Wi-Fi
 * network (ssid, password, encryption type), the camera name, the locale and the region.
 * toString() is the text put in the code, a JSON object; a text too long for one code is shown
 * as two codes, getFirstPart() then getSecondPart(), which joined give toString() again.
 * Two infos are equal when their texts are.
 */
public abstract class BaseQrCodeInfo {

	private String account;
	private String token;
	private String ssid;
	private String password;
	private String name;
	private int encryptionType;
	private String locale;
	private String region;
	private boolean enabled;

	public BaseQrCodeInfo(String account, String token, String ssid, String password, String name,
			int encryptionType, String locale) {
		this.account = account;
		this.token = token;
		this.ssid = ssid;
		this.password = password;
		this.name = name;
		this.encryptionType = encryptionType;
		this.locale = locale;
	}

	public abstract BaseQrCodeInfo duplicate();

	public void setAccount(String account) {
		this.account = account;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public void setEncryptionType(int encryptionType) {
		this.encryptionType = encryptionType;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("account", account);
			json.put("token", token);
			json.put("ssid", ssid);
			json.put("password", password);
			json.put("name", name);
			json.put("encryption", encryptionType);
			json.put("locale", locale);
			json.put("region", region);
			json.put("enabled", enabled);
		} catch (JSONException e) {
			// Only thrown for non-finite numbers, which none of these are.
		}
		return json.toString();
	}

	public String getFirstPart() {
		String text = toString();
		return text.substring(0, (text.length() + 1) / 2);
	}

	public String getSecondPart() {
		String text = toString();
		return text.substring((text.length() + 1) / 2);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof BaseQrCodeInfo && toString().equals(other.toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}
}
