/*
 * Screen where the user picks how to add a camera. Each option is shown or hidden according to the
 * supportedTypes bit mask. Every shown option starts AddCameraActivity with a choose-type extra (0
 * for QR code, 1 for Wi-Fi, 2 for wired), the incoming "src" string, and a "qrcodeisforaddcamera"
 * flag that defaults to true. The activity registers with EventBus in onCreate and unregisters in
 * onDestroy, so a device event of type 9 can close it while it is alive.
 */
package com.arcsoft.closeli.discovery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.event.DeviceEvent;
import com.loosafe17see.ali.R;
import com.v2.clsdk.elk.ELKLogger;
import com.v2.clsdk.elk.model.ELKLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("deprecation")
public class ChooseCameraTypeActivity extends Activity { 

	// Bit mask of supported setup types: 1 = wired, 2 = QR code, 4 = Wi-Fi
	private int supportedTypes = AppConfig.FeatureFlags.getSupportedCameraTypes();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// EventBus throws if the same subscriber is registered twice, so registration is guarded.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		
		setContentView(R.layout.activity_choose_camera_type);
		
		// Defaults to false when the launching intent does not carry the flag.
		boolean isAddNewGateway = getIntent().getBooleanExtra("com.loosafe17see.ali.isaddnewgateway", false);
		ImageView ivGoBack = (ImageView) findViewById(R.id.add_device_iv_back);
		ivGoBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// For example, with supportedTypes 6 (2 | 4), 6 & 1 is 0 so the wired option is hidden,
		// while 6 & 4 and 6 & 2 are non-zero so the Wi-Fi and QR options stay visible.
		if ((supportedTypes & 1) == 0) {
			findViewById(R.id.rl_wired_add).setVisibility(View.GONE);
			findViewById(R.id.activity_choose_camera_type_btn_wire).setVisibility(View.GONE);
		} else {
			// The row and its button share one listener, so tapping either starts the same flow.
			findViewById(R.id.rl_wired_add).setOnClickListener(wireClickListener);
			findViewById(R.id.activity_choose_camera_type_btn_wire).setOnClickListener(wireClickListener);
		}
		
		if ((supportedTypes & 4) == 0) {
			findViewById(R.id.rl_wifi_add).setVisibility(View.GONE);
			findViewById(R.id.activity_choose_camera_type_btn_wifi).setVisibility(View.GONE);
		} else {
			findViewById(R.id.rl_wifi_add).setOnClickListener(wifiClickListener);
			findViewById(R.id.activity_choose_camera_type_btn_wifi).setOnClickListener(wifiClickListener);
		}
		
		if ((supportedTypes & 2) == 0) {
			// The QR option has only a row and no separate button to hide.
			findViewById(R.id.rl_qr_add).setVisibility(View.GONE);
		} else {
			findViewById(R.id.rl_qr_add).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ChooseCameraTypeActivity.this, AddCameraActivity.class);
		        	intent.putExtra("com.loosafe17see.ali.IPCInternationAddCameraChooseType", 0);
		        	intent.putExtra("com.loosafe17see.ali.src", getIntent().getStringExtra("com.loosafe17see.ali.src"));
					intent.putExtra("com.loosafe17see.ali.qrcodeisforaddcamera", getIntent()
							.getBooleanExtra("com.loosafe17see.ali.qrcodeisforaddcamera",
									true));
		        	// copyExtras runs after the explicit extras, so any incoming extra with the
		        	// same key overwrites the value set above.
		        	copyExtras(intent);
		        	startActivity(intent);
					overridePendingTransition(0, 0);
				}
			});
		}

		// Runs after the option setup, so in gateway mode the whole camera list is hidden and the
		// gateway panel is shown instead.
		if (isAddNewGateway) {
			findViewById(R.id.sv_camera).setVisibility(View.GONE);
			findViewById(R.id.rl_gateway).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Field initializers run at construction, before onCreate, so this listener already exists
	 * when onCreate attaches it.
	 */
	private View.OnClickListener wifiClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ChooseCameraTypeActivity.this, AddCameraActivity.class);
        	intent.putExtra("com.loosafe17see.ali.IPCInternationAddCameraChooseType", 1);
        	intent.putExtra("com.loosafe17see.ali.src", getIntent().getStringExtra("com.loosafe17see.ali.src"));
			intent.putExtra("com.loosafe17see.ali.qrcodeisforaddcamera", getIntent()
					.getBooleanExtra("com.loosafe17see.ali.qrcodeisforaddcamera",
							true));
        	copyExtras(intent);
            startActivity(intent);
    		overridePendingTransition(0, 0);
		}
	};
	
	/**
	 * Unlike the Wi-Fi and QR paths, this listener does not call copyExtras, so only the three
	 * extras set here reach AddCameraActivity.
	 */
	private View.OnClickListener wireClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ChooseCameraTypeActivity.this, AddCameraActivity.class);
        	intent.putExtra("com.loosafe17see.ali.IPCInternationAddCameraChooseType", 2);
        	intent.putExtra("com.loosafe17see.ali.src", getIntent().getStringExtra("com.loosafe17see.ali.src"));
			intent.putExtra("com.loosafe17see.ali.qrcodeisforaddcamera", getIntent()
					.getBooleanExtra("com.loosafe17see.ali.qrcodeisforaddcamera",
							true));
           	startActivity(intent);
    		overridePendingTransition(0, 0);
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// Log 20003 is fetched or created. Its click time is recorded only when it is still 0,
		// while ack and response are reset to 0 on every resume.
		ELKLog log = ELKLogger.getInstance().getOrCreateLog(20003L);
		if (log.getClackTime() == 0){
			log.addClackTime();
		}
		log.setAck(0L);
		log.setResponse(0L);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(DeviceEvent event) {
		// Only events of type 9 close this screen; other device events are ignored.
		if(event.getEventType()==9){
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		
		super.onDestroy();
	}
	
	/**
	 * Copies every extra of the launching intent onto the given intent, and does nothing when
	 * there is no launching intent or it has no extras.
	 */
	final void copyExtras(Intent intent) {
		Intent from = getIntent();
		if (from != null) {
			Bundle bundle = from.getExtras();
			if (bundle != null) {
				intent.putExtras(bundle);
			}
		}
	}
}
