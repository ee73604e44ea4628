package com.arcsoft.closeli;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.utils.BaseSettingActivity;
import com.arcsoft.closeli.xmpp.XmppCallback;
import com.arcsoft.closeli.xmpp.XmppCommandTask;
import com.loosafe17see.ali.R;
import com.v2.clsdk.xmpp.SettingsRequest;

/**
 * The cruise setting of a pan/tilt camera, opened from the player's cruise button with the
 * camera's source id: a switch that starts the camera's patrol (PTZ command 83 with 1) or ends it
 * (83 with 0).
 */
public class CruiseSettingActivity extends BaseSettingActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final CameraDevice camera = CameraManager.getInstance().getCameraInfo(
				getIntent().getStringExtra("com.loosafe17see.ali.src"));
		if (camera == null) {
			finish();
			return;
		}
		setContentView(R.layout.cruise_setting);
		((TextView) findViewById(R.id.cruise_setting_tv_title)).setText(camera.getName());
		CheckBox cruise = (CheckBox) findViewById(R.id.cruise_setting_cb_cruise);
		cruise.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean on) {
				new XmppCommandTask(camera, new SettingsRequest(1793, 83, Integer.valueOf(on ? 1 : 0)),
						(XmppCallback) null).execute(new Void[0]);
			}
		});
	}
}
