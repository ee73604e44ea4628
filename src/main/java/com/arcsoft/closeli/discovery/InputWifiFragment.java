/*
 * Page where the user enters the Wi-Fi network the camera should join. onResume fills the SSID
 * field with the phone's current network. The Next button writes the trimmed SSID and password
 * into the controller's camera settings and rejects an empty SSID. An empty password needs
 * confirmation, and then the setup is reset and the flow goes to "waiting" for setup type 1 or to
 * "qrcode" otherwise. Resize events of the root layout are throttled and posted to layoutHandler,
 * which reports keyboard visibility to the controller.
 */
package com.arcsoft.closeli.discovery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.widget.BoundsChangeListener;
import com.arcsoft.closeli.widget.ResizableLinearLayout;
import com.loosafe17see.ali.R;
import com.v2.clsdk.qrcode.QrCodeConfig;

public class InputWifiFragment extends AddCameraBaseFragment {

	@Override
	public String getPageName() {
		return "input_wifi";
	}

	EditText ssidEdit, passwordEdit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_add_camera_input_wifi, null);
		
		initViews();
		// The keyboard is raised only when the SSID field is empty when the view is created.
		if (ssidEdit.getText().length() <= 0) {
			DeviceUtils.showKeyboard(ssidEdit);
		}
		return rootView;
	}

	private void initViews() {
		if (getController() == null) {
			return;
		}

		ssidEdit = (EditText) findCameraView(R.id.add_camera_wifi_et_ssid);
		passwordEdit = (EditText) findCameraView(R.id.add_camera_wifi_et_pwd);
		
		findCameraView(R.id.add_camera_wifi_btn_next).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both values are written into the settings object before validation, so even a
				// rejected empty SSID is stored there.
				QrCodeConfig esp8285Data = getController().getCameraSettings();
				esp8285Data.setSsid(ssidEdit.getText().toString().trim());
				esp8285Data.setPassword(passwordEdit.getText().toString().trim());
				// Because the input is trimmed, an SSID made only of spaces counts as empty.
				if (TextUtils.isEmpty(esp8285Data.getSsid())) {
					DeviceUtils.showToast(host, R.string.change_wifi_network_empty_et);
				} else {
					getController().setKeyboardVisible(false);
					DeviceUtils.hideKeyboard(context, host.getCurrentFocus());
					// An empty password goes through the warning dialog, whose OK button repeats
					// the reset and step choice made in the branch below.
					if (TextUtils.isEmpty(esp8285Data.getPassword())) {
						showInsecureWarning();
					} else {
						getController().resetSetup();
						if (getController().getSetupType() == 1) {
							getController().goToStep("waiting");
						} else {
							getController().goToStep("qrcode");
						}
					}
				}
			}
		});

		ResizableLinearLayout layoutRoot = (ResizableLinearLayout) findCameraView(R.id.add_camera_wifi_rll_root);
		layoutRoot.setOnResizeListener(new BoundsChangeListener() {
			@Override
			public void onBoundsChanged(int left, int top, int right, int bottom) {
				// Bounds with a bottom of 0 are ignored.
				if (bottom == 0) {
					return;
				}

				long currentTime = System.currentTimeMillis();
				// At most one message every 350 ms: events at 1000 and 1200 ms send only the
				// first, and an event at 1400 ms is sent again.
				if (currentTime >= lastLayoutTime + 350) {
					lastLayoutTime = currentTime;

					// The top of the visible display frame is measured once and cached in
					// keyboardTopOffset for later events.
					if (keyboardTopOffset < 0) {
						Rect rect = new Rect();
						host.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
						keyboardTopOffset = rect.top;
					}

					// arg1 == 1 means the soft keyboard is shown
					Message message = layoutHandler.obtainMessage(1);
					// For example, top 0, bottom 1200 and an offset of 72 give a height of 1200,
					// which is greater than 72, so arg1 is 1.
					if (top < bottom && bottom - top > keyboardTopOffset) {
						message.arg1 = 1;
					} else {
						message.arg1 = -1;
					}
					// The message is handled on the looper of the thread that constructed the
					// fragment, because layoutHandler uses Handler's default constructor.
					message.sendToTarget();
				}
			}
		});

		// The password starts masked.
		passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordEdit.setTypeface(Typeface.DEFAULT);
		
		final ImageView visibleIcon = (ImageView) findCameraView(R.id.add_camera_wifi_iv_visible_icon);
		// The two Drawable instances are kept so the toggle can compare the current icon by
		// identity with ==.
		final Drawable visible = getResources().getDrawable(R.drawable.password_visible);
		final Drawable invisible = getResources().getDrawable(R.drawable.password_invisible);
		visibleIcon.setImageDrawable(invisible);
		visibleIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Drawable current = visibleIcon.getDrawable();
				if (current == visible) {
					visibleIcon.setImageDrawable(invisible);
					passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					passwordEdit.setTypeface(Typeface.DEFAULT);
					// Moves the cursor back to the end of the text after the input type has been
					// switched.
					passwordEdit.setSelection(passwordEdit.getText().length());
				} else {
					visibleIcon.setImageDrawable(visible);
					passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					passwordEdit.setTypeface(Typeface.DEFAULT);
					passwordEdit.setSelection(passwordEdit.getText().length());
				}
			}
		});
	}
	
	/**
	 * A value of -1 means the offset has not been measured yet.
	 */
	int keyboardTopOffset = -1;
	/**
	 * Starting at -1 lets the first resize event always pass the 350 ms throttle.
	 */
	long lastLayoutTime = -1;
	@SuppressLint("HandlerLeak")
	Handler layoutHandler = new Handler() {

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
				case 1: {
					View bottomLayout = findCameraView(R.id.add_camera_wifi_ll_bottom);
					// An arg1 of 1 means the keyboard is shown, and -1 means it is hidden.
					boolean isKeyShown = message.arg1 == 1;
					if (isKeyShown) {
						getController().setKeyboardVisible(true);
					} else {
						getController().setKeyboardVisible(false);
					}
				}
				break;
			}
		}
		
	};
	
	/**
	 * OK continues the setup with an empty password, and Cancel returns focus to the password
	 * field so the user can enter one.
	 */
	final void showInsecureWarning() {
		CompatUtils.createDialogBuilder(host)
				.setTitle(R.string.common_heads_up)
				.setMessage(R.string.add_camera_wifi_not_secure)
				.setCancelable(true)
				.setPositiveButton(R.string.common_btn_ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						getController().resetSetup();

						if (getController().getSetupType() == 1) {
							getController().goToStep("waiting");
						} else {
							getController().goToStep("qrcode");
						}
					}

				})
				.setNegativeButton(R.string.common_btn_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								passwordEdit.requestFocus();
							}
						}).show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The field is refilled on every resume, which replaces any SSID the user typed before
		// leaving the page.
		ssidEdit.setText(getCurrentSsid());
		ssidEdit.setSelection(getCurrentSsid().length());
	}

	private String getCurrentSsid() {
		WifiManager wifiStatus = (WifiManager) host.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiStatus.getConnectionInfo();
		Logger.log("SSID", info.getSSID());
		String ssid = info.getSSID();
		// Strip the surrounding quotes the system adds to the SSID
		if (!TextUtils.isEmpty(ssid) && ssid.contains("\"") && ssid.length() > 2) {
			return ssid.substring(1, ssid.length() - 1);
		} else {
			return "";
		}
	}

}
