/*
 * Final page of the add-camera flow, showing success or the reason for failure plus the next
 * actions. When the page becomes visible, refreshView reads the controller's result code, where 0
 * means success, and sets the message, icon and buttons. For a fisheye camera it also shows an
 * install-position selector. On success the done button calls submitResult, which starts
 * FisheyePositionTask or GateWayLoadTask; both end the host activity. selectedIndex and
 * installPosition are shared with SegmentClickListener and FisheyePositionTask.
 */
package com.arcsoft.closeli.discovery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.event.DeviceEvent;
import com.arcsoft.closeli.utils.PtzUtils;
import com.arcsoft.closeli.widget.SegmentControl;
import com.loosafe17see.ali.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ResultFragment extends AddCameraBaseFragment {

	/**
	 * Read from the host intent on each refresh; the click listeners use it to carry the flag into
	 * a restarted flow.
	 */
	boolean isAddGateway;
	private SegmentControl segmentControl;
	/**
	 * Segment picked in the install-position control, 0 for top and 1 for wall.
	 */
	int selectedIndex;
	int installPosition;
	
	public ResultFragment(){
		installPosition = 1;
		selectedIndex = 0;
		isAddGateway = false;
	}
	
	@Override
	public String getPageName() {
		return "result";
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) { 
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			refreshView();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// greenrobot EventBus throws when one subscriber registers twice, so this check keeps a
		// repeated onCreateView from failing.
		if(!EventBus.getDefault().isRegistered(this))
		{
			EventBus.getDefault().register(this);
		}
		rootView = inflater.inflate(R.layout.fragment_add_camera_result, null);
		segmentControl = (SegmentControl)findCameraView(R.id.segment_control);
		
		return rootView;
	}

	private void refreshView() {
		if (getController() == null)
			return;
		isAddGateway = this.host.getIntent().getBooleanExtra(
				"com.loosafe17see.ali.isaddnewgateway", false);
		// getCameraCount's value is read as a result code. 0 is success, 1113 and 5019 take the
		// already-registered branch, 1114 and 5024 take the used-serial branch, and any other
		// value gets a timeout message.
		int res = getController().getCameraCount();
		boolean isSucceed = res == 0;
		boolean isSerianNumberUsed = res == 1114
				|| res == 5024;
		boolean isAlreadyRegistered = res == 1113
				|| res == 5019;

		TextView messageTextView = (TextView) findCameraView(R.id.add_camera_result_tv_message);
		if (res == 0) {
			// A successful setup with no controller connection gets the changed-Wi-Fi text.
			if (!getController().isConnected())
				messageTextView.setText(R.string.add_camera_change_wifi_success);
			else
				messageTextView.setText(R.string.add_camera_success);
			messageTextView.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.icon_success, 0, 0);
		} else {
			if (isAlreadyRegistered) {
				String ssid = getController().getSavedSsid();
				// The camera's id and its owner's masked phone number or e-mail fill the two
				// placeholders, in that order.
				String owner = getController().getSavedPassword();
				messageTextView.setText(String.format(
						getString(R.string.unbinding_device_already_registered),
						ssid, owner));
				messageTextView.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.icon_fail, 0, 0);
			} else if (isSerianNumberUsed) {
				messageTextView.setText(String.format(
						getString(R.string.unbinding_serial_number_used),
						getController().getSavedSsid()));
				messageTextView.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.icon_fail, 0, 0);
			} else {
				if (this.isAddGateway) {
					messageTextView.setText(R.string.add_gateway_timeout);
					messageTextView.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.icon_fail, 0, 0);
				} else {
					messageTextView.setText(R.string.add_camera_timeout);
					messageTextView.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.icon_fail, 0, 0);
				}
			}
		}

		Button doneButton = (Button) findCameraView(R.id.add_camera_result_btn_done);

		// The done button reads finish on success and an unbinding request for a registered
		// device, hidden when AppConfig disables unbinding; otherwise it reads retry.
		if (isSucceed)
			doneButton.setText(R.string.add_camera_end);
		else if (isAlreadyRegistered) {
			if (AppConfig.disableUnbinding) {
				doneButton.setVisibility(View.GONE);
			} else {
				doneButton.setText(R.string.add_camera_apply_for_unbinding);
			}
		} else
			doneButton.setText(R.string.add_camera_retry);
		doneButton.setOnClickListener(new ResultDoneClickListener(this, isSucceed, res));

		Button otherButton = (Button) findCameraView(R.id.add_camera_result_btn_other);
		if (isSucceed)
			otherButton.setText(R.string.add_camera_other);
		else if (getController().getSetupType() == 1) {
			otherButton.setText(R.string.add_camera_other_with_qr_code);
		} else {
			otherButton.setText(R.string.add_camera_other_with_wifi);
		}
		otherButton.setOnClickListener(new ResultOtherClickListener(this, isSucceed));
		boolean hideOther = false;
		// The other-method button is hidden for a failed type 2 setup, for used-serial and
		// registered results, and while adding a gateway. It is also hidden when the setup flags
		// lack bit 2 for type 1 or bit 4 for any other type. For example, a successful type 0
		// setup with flags 2 hides it, because 2 & 4 is 0.
		if ((getController().getSetupType() == 2 && !isSucceed)
				|| isSerianNumberUsed || isAlreadyRegistered || isAddGateway
				|| (getController().getSetupType() == 1 && (AppConfig.settings
						.getSetupFlags() & 2) == 0)
				|| (getController().getSetupType() != 1 && (AppConfig.settings
						.getSetupFlags() & 4) == 0)) {
			hideOther = true;
		}
		int visible = View.VISIBLE;
		if (hideOther) {
			visible = View.GONE;
		}
		otherButton.setVisibility(visible);
		//是否支持显示鱼眼安装方式
		boolean isPanoramaTui = 
				getController().getCurrentDevice() != null
				&& PtzUtils
						.isFisheye(getController().getCurrentDevice()
								.getPtzFeature())
				&& getController().getCurrentDevice()
						.getImageType() != 1;
		
		// The selector appears only on success for a fisheye device whose image type is not 1.
		if(isSucceed && isPanoramaTui){
			findCameraView(R.id.add_camera_result_ll_fisheye_mode).setVisibility(View.VISIBLE);
			segmentControl = (SegmentControl)findCameraView(R.id.segment_control);
			segmentControl.setText(getString(R.string.setting_install_mode_top), getString(R.string.setting_install_mode_wall));
			
			segmentControl.setOnSegmentControlClickListener(new SegmentClickListener(this));
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(DeviceEvent event) {
	}
	
	@Override
	public void onDestroy() {
		
		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
		
		super.onDestroy();
	}
	
	final void submitResult() {
		// This is refreshView's fisheye test plus the requirement that no gateway is being added.
		// Such a device gets its install position saved; every other case runs the gateway list
		// load.
		if (!isAddGateway
				&& getController().getCurrentDevice() != null
				&& PtzUtils
						.isFisheye(getController().getCurrentDevice()
								.getPtzFeature())
				&& getController().getCurrentDevice()
						.getImageType() != 1) 
		{
			FisheyePositionTask task = new FisheyePositionTask(this);
			
			task.execute(new Void[0]);
		}else{
			 GateWayLoadTask task = new GateWayLoadTask(this);
					 task.execute(new Void[0]);
		}
	}
	
	

}
