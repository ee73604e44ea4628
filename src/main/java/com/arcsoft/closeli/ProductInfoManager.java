/*
 * Holds app keys and product settings in one lazily created instance. loadKeys copies a raw
 * resource into a temporary cache file, passes its path to EncryptUtils.c, and reads key, secret,
 * qrkey and sendid from the JSON string it gets back. ensureProductInfo parses the product info
 * from PurchaseManager once that is available, filling the help, desk, register, social, model and
 * return-flag fields that the getters expose.
 */
package com.arcsoft.closeli;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.closeli.encrypt.EncryptUtils;
import com.arcsoft.closeli.purchase.PurchaseManager;
import com.loosafe17see.ali.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductInfoManager {
	/**
	 * Created on the first getInstance call; ensureProductInfo synchronizes on this object.
	 */
	private static ProductInfoManager instance;
	private boolean productLoaded;

	private String key;
	private String secret;
	private String qrKey;
	private String sendId;

	private String helpEmail;
	private String deskAccount;
	private String deskPassword;
	private String deskChatUrl;
	private String deskDomain;
	private String registerUrl;
	private String newRegisterUrl;

	public String getNewRegisterUrl() {
		return newRegisterUrl;
	}

	private String buyCameraUrl;

	private String facebookId;
	private String facebookName;
	private String youtubeId;
	private String youtubeSecret;
	private String flurryKey;
	private String modelId;
	private int openScheduleOnOff;
	/**
	 * Stays -1 until product info is parsed; parsing stores play_route, with a default of 1 when
	 * the field is absent.
	 */
	private int playRoute = -1;
	/**
	 * 1 means the return path is on; only a parsed 0 turns it off.
	 */
	private int playbackReturn = 1;
	private int liveReturn = 1;

	private ProductInfoManager() {
	}

	public static ProductInfoManager getInstance() {
		if (instance == null) {
			instance = new ProductInfoManager();
		}
		return instance;
	}

	public void loadKeys(Context context) {
		// Runs only while key is null or empty, so a failed load leaves key empty and the next
		// call tries again.
		if (TextUtils.isEmpty(key)) {
			StoragePaths.init(context);
			File file = new File(StoragePaths.getCacheDir(), "temp");
			try {
				if (!file.getParentFile().exists())
					file.getParentFile().mkdirs();
				if (file.exists())
					file.delete();

				// Copies the resource in 1024-byte chunks; any failure here is printed, and the
				// decoding step still runs on whatever file exists.
				FileOutputStream fos = new FileOutputStream(file);
				InputStream fis = context.getResources().openRawResource(R.raw.icon_app);
				byte[] buffer = new byte[1024];
				int length = -1;

				file.createNewFile();
				while ((length = fis.read(buffer)) != -1) {
					fos.write(buffer, 0, length);

				}
				fis.close();
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				String tmp = EncryptUtils.c(file
						.getAbsolutePath());
				JSONObject jb = new JSONObject(tmp);
				key = jb.optString("key");
				secret = jb.optString("secret");
				qrKey = jb.optString("qrkey");
				sendId = jb.optString("sendid");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The temporary copy is deleted whether or not parsing succeeded.
			file.delete();
		}
	}

	public String getKey() {
		return key;
	}

	public String getSecret() {
		return secret;
	}

	public String getQrKey() {
		return qrKey;
	}

	public String getSendId() {
		return sendId;
	}

	public boolean ensureProductInfo() {
		// Only the first success is cached; while PurchaseManager returns empty or bad text, each
		// call parses again and returns false.
		synchronized (instance) {
			if (!productLoaded) {
				productLoaded = parseProductInfo(PurchaseManager
						.getProductKeyInfo());
			}
		}
		return productLoaded;
	}

	private boolean parseProductInfo(String productInfo) {
		Logger.info("ProductInfoManager", "getProductKeyInfo is "
				+ (TextUtils.isEmpty(productInfo) ? "empty" : "loaded"));
		if (!TextUtils.isEmpty(productInfo)) {

			try {
				// Only this constructor throws, so malformed text changes no field; optString
				// gives an empty string for a missing name, and optInt gives 0 or the stated
				// default.
				JSONObject json = new JSONObject(productInfo);
				helpEmail = json.optString("toHelpEmail");
				deskAccount = json.optString("deskAccount");
				deskPassword = json.optString("deskPassword");
				deskChatUrl = json.optString("deskChatUrl");
				deskDomain = json.optString("deskDomain");
				registerUrl = json.optString("registerUrl");
				newRegisterUrl = json.optString("newregisterUrl");
				buyCameraUrl = json.optString("buyCameraUrl");
				facebookId = json.optString("Facebook_ID");
				facebookName = json.optString("Facebook_Name");
				youtubeId = json.optString("Youtube_ID");
				youtubeSecret = json.optString("Youtube_Secret");
				flurryKey = json.optString("Flurry_Key");
				modelId = json.optString("Model_ID");
				openScheduleOnOff = json.optInt("OpenScheduleOnOff");
				playRoute = json.optInt("play_route", 1);
				playbackReturn = json.optInt("playbackReturn", 1);
				liveReturn = json.optInt("liveReturn", 1);
				return true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/** The support address that product info names; empty until it is loaded. */
	public String getHelpEmail() {
		return helpEmail;
	}

	public String getRegisterUrl() {
		return registerUrl;
	}

	public int getOpenScheduleOnOff() {
		return openScheduleOnOff;
	}

	public boolean isPlaybackReturnDisabled() {
		// Only 0 disables; for example, a playbackReturn of 2 counts as enabled.
		return playbackReturn == 0;
	}

	public boolean isLiveReturnDisabled() {
		return liveReturn == 0;
	}

}
