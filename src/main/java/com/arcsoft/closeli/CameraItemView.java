/*
 * Holds the widgets of one camera list row and wires their click and toggle listeners. bindCamera
 * inflates the small or the large row layout and stores its child views in fields, which the page
 * and the listener classes read later. It then sets up the gateway controls, trouble-shoot taps
 * and the clips block, based on AppConfig flags and the camera's model.
 */
package com.arcsoft.closeli;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.iot.model.IOTGateWayInfo;
import com.arcsoft.closeli.widget.EllipsizeTextView;
import com.arcsoft.closeli.widget.ProgressBarImageView;
import com.arcsoft.closeli.widget.SettingsSwitch;
import com.loosafe17see.ali.R;

class CameraItemView {
	CameraItemView(MainPhonePage owner) {
		page = owner;
	}
	
	/**
	 * Each call inflates a new root, so every field points into the newest layout only after this
	 * returns. Views checked for null below may be missing from a layout. myClipsBlock is used
	 * without a check, and so is controlToggle for non-gateway cameras, so both layouts must
	 * contain them.
	 */
	void bindCamera(Context context, CameraDevice camera, boolean small) {		
		if (small) {
			rootView = LayoutInflater.from(context).inflate(R.layout.camera_list_item_small, null);
		} else {
			rootView = LayoutInflater.from(context).inflate(R.layout.camera_list_item_large, null);
		}
		changeWifiExView = rootView.findViewById(R.id.camera_item_tv_change_wifi_ex);
		thumbnailArea = rootView.findViewById(R.id.camera_item_rl_thumbnail_area);
		clipDivider = rootView.findViewById(R.id.camera_item_v_clip_divider);
		nameText = (TextView) rootView.findViewById(R.id.camera_item_tv_camera_name);
		thumbnailImage = (ImageView) rootView.findViewById(R.id.camera_item_iv_thumbail);
		iconImage = (ImageView)rootView.findViewById(R.id.camera_item_iv_icon);
		iconText = (TextView)rootView.findViewById(R.id.camera_item_tv_icon);
		turnOnSwitch = (SettingsSwitch)rootView.findViewById(R.id.camera_item_turn_on);
		changeWifiText = (TextView)rootView.findViewById(R.id.camera_item_tv_change_wifi);
		motionIcon = (ImageView)rootView.findViewById(R.id.camera_item_iv_motion);
		soundIcon = (ImageView)rootView.findViewById(R.id.camera_item_iv_sound);
		myClipsBlock = rootView.findViewById(R.id.camera_item_ll_my_clips);
		dvrIcon = (ImageView) rootView.findViewById(R.id.camera_item_iv_dvr);
		updateBlock = rootView.findViewById(R.id.camera_item_ll_update_block);
		updateNewBlock = rootView.findViewById(R.id.camera_item_ll_update_new_block);
		updatePhaseNewText = (EllipsizeTextView)rootView.findViewById(R.id.camera_item_tv_update_phase_new);
		updateProgressNew = (ProgressBarImageView)rootView.findViewById(R.id.camera_item_pb_update_progress_new);
		updateOldBlock = rootView.findViewById(R.id.camera_item_rl_update_old_block);
		updatePhaseText = (TextView)rootView.findViewById(R.id.camera_item_tv_update_phase);
		updateProgress = (ProgressBar)rootView.findViewById(R.id.camera_item_pb_update_progress);
		loadingView = rootView.findViewById(R.id.camera_item_pb_loading);
		updateIcon = rootView.findViewById(R.id.camera_item_iv_update);
		cacheIcon = (ImageView) rootView.findViewById(R.id.camera_item_iv_cache);
		sharedFromText = (TextView)rootView.findViewById(R.id.camera_item_tv_is_from_share);

		shareIcon = (ImageView) rootView.findViewById(R.id.camera_item_iv_share);
		controlToggle = (CheckBox) rootView.findViewById(R.id.camera_item_tb_control);
		// A model string containing "Gateway" marks a gateway row. Both the share icon and the
		// defense toggle are shown only in the large layout.
		if(camera.getModel().contains("Gateway")){
			if (AppConfig.gatewayDefenseEnabled && shareIcon != null && !small) {
				shareIcon.setVisibility(View.VISIBLE);
				shareIcon.setOnClickListener(new ShareIconListener(this));
			}
			if(!camera.isPrivateShare() && controlToggle != null && !small){
				controlToggle.setVisibility(View.VISIBLE);
				Logger.log("MainPhonePage", "gateWayList size = " + page.iotGatewayList.size());
				for(IOTGateWayInfo gateWay : page.iotGatewayList){
					Logger.log("MainPhonePage", String.format("gateWay name = %s, gateWay mac = %s", gateWay.getGwName(), gateWay.getGwMac()));
					// The source id without its first six characters is matched against each
					// gateway's MAC. For a srcId of "abcdef112233" the value compared is "112233".
					// A match checks the toggle when that gateway's defense value is 0.
					if(camera.getSrcId().substring(6).equals(gateWay.getGwMac()))
						controlToggle.setChecked(gateWay.getDefense() == 0);
				} 
				// The listener is attached after the toggle's state is restored, so setting the
				// initial state never starts a defense task.
				controlToggle.setOnCheckedChangeListener(new GatewayDefenseToggleListener(this, camera));
			}
		}else{
			controlToggle.setVisibility(View.GONE);
		}

		// Both flags must be on. A single listener instance serves both the extended view and the
		// text view.
		if (AppConfig.troubleShootEnabled && AppConfig.eventsEnabled) {
			TroubleShootListener listener = new TroubleShootListener(this, camera);
			if (changeWifiExView != null)
				changeWifiExView.setOnClickListener(listener);
			if (changeWifiText != null)
				changeWifiText.setOnClickListener(listener);
		}			
		if (AppConfig.myClipsEnabled) {
			myClipsBlock.setOnClickListener(new EventsClickListener(this, camera));
			if (clipDivider != null)
				clipDivider.setVisibility(View.VISIBLE);
		} else {
			// With clips off, a small row drops the block entirely, while a large row only hides
			// it and keeps its space.
			myClipsBlock.setVisibility(small ? View.GONE: View.INVISIBLE);
			if (clipDivider != null)
				clipDivider.setVisibility(View.INVISIBLE);
		}
	}
	
	TextView nameText;
	ImageView thumbnailImage;
	View thumbnailArea;
	ImageView iconImage;
	TextView iconText;
	SettingsSwitch turnOnSwitch;
	View changeWifiExView;
	TextView changeWifiText;
	ImageView motionIcon;
	ImageView soundIcon;
	/**
	 * Owning page; the listener classes reach the page, its context and the gateway list through
	 * this field.
	 */
	final MainPhonePage page;

	private View clipDivider;
	private ImageView shareIcon;
	private CheckBox controlToggle;
	
	View myClipsBlock;
	ImageView dvrIcon;
	
	View updateBlock;
	View updateNewBlock;
	ProgressBarImageView updateProgressNew;
	EllipsizeTextView updatePhaseNewText;
	
	View updateOldBlock;
	TextView updatePhaseText;
	ProgressBar updateProgress;
	
	View updateIcon;
	View loadingView;
	ImageView cacheIcon;
	View rootView;
	
	TextView sharedFromText;
}
