/*
 * Lets the user pick a camera image rotation and reports the choice to the caller. onCreate reads
 * the camera and the starting angle from the arguments. onCreateView inflates the layout, and
 * bindViews wires the title and the four option rows to one click listener, then ticks the current
 * angle. A tap on an option goes through requestRotate, which sends the angle to the device and
 * stores it in rotateAngle, updating the ticks, once the reply reports success. Back or a title
 * tap hands rotateAngle to callback in a bundle, under the same key it was read from.
 */
package com.arcsoft.closeli.setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.purchase.PurchaseCallback;
import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.loosafe17see.ali.R;

/**
 * Picks an image rotation of 0, 90, 180 or 270 and returns it through callback.
 */
public class RotateImageFragment extends BaseSettingFragment {
	
	private View rootView;
	private TextView noneView;
	private TextView view90;
	private TextView view180;
	private TextView view270;
	
	/**
	 * Stays -1 until arguments supply an angle; updateSelection then ticks nothing.
	 */
	int rotateAngle = -1;
	
	private CameraDevice device;
	
	public RotateImageFragment() {
	}
	
	public RotateImageFragment(CameraActivity activity, android.support.v4.app.FragmentActivity manager) {
		super(activity, manager);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		if (args != null) {
			// requestRotate later sends each request to this device's src id.
			device = CameraManager.getInstance().getCameraInfo(args.getString("com.loosafe17see.ali.src"));
			rotateAngle = args.getInt("com.loosafe17see.ali.RotateImageAngle", -1);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.camera_setting_rotate_image, null);
		
		bindViews();
		
		return rootView;
	}
	
	@Override
	protected boolean onKeyDown(int keyCode,KeyEvent event) {
		boolean consumed = false;
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			saveAndClose();
			consumed = true;
			break;
		default:
			consumed = super.onKeyDown(keyCode, event);
			break;
		}
		
		return consumed;
	}
	
	/**
	 * Reports rotateAngle as it stands, which is -1 if never set.
	 */
	final void saveAndClose() {
		Bundle result = new Bundle();
		result.putInt("com.loosafe17see.ali.RotateImageAngle", rotateAngle);
		
		// With no callback set, the result bundle is built but goes nowhere.
		if (callback != null) {
			callback.onResult(result);
		}
	}
	
	private void bindViews() {
			
		rootView.findViewById(R.id.rotate_image_tv_title).setOnClickListener(clickListener);
		
		noneView = (TextView) rootView.findViewById(R.id.rotate_image_tv_none);
		noneView.setOnClickListener(clickListener);
		
		view90 = (TextView) rootView.findViewById(R.id.rotate_image_tv_90);
		view90.setOnClickListener(clickListener);
		
		view180 = (TextView) rootView.findViewById(R.id.rotate_image_tv_180);
		view180.setOnClickListener(clickListener);
		
		view270 = (TextView) rootView.findViewById(R.id.rotate_image_tv_270);
		view270.setOnClickListener(clickListener);
		
		// Must come last, because it touches all four option views bound above.
		updateSelection();
	}

	/**
	 * Only the four listed angles tick an option; any other value leaves all unticked.
	 */
	final void updateSelection() {
		// Each branch sets all four rows, so a new selection also clears the tick left on the old
		// one.
		if (rotateAngle == 0) {
			setOptionChecked(noneView, true);
			setOptionChecked(view90, false);
			setOptionChecked(view180, false);
			setOptionChecked(view270, false);
		} else if (rotateAngle == 90) {
			setOptionChecked(noneView, false);
			setOptionChecked(view90, true);
			setOptionChecked(view180, false);
			setOptionChecked(view270, false);
		} else if (rotateAngle == 180) {
			setOptionChecked(noneView, false);
			setOptionChecked(view90, false);
			setOptionChecked(view180, true);
			setOptionChecked(view270, false);
		} else if (rotateAngle == 270) {
			setOptionChecked(noneView, false);
			setOptionChecked(view90, false);
			setOptionChecked(view180, false);
			setOptionChecked(view270, true);
		}
	}
	
	private void setOptionChecked(TextView textView, boolean checked) {
		// The selected state follows the tick, so state-based styling matches it.
		textView.setSelected(checked);
		if (checked) {
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_tick, 0);
		} else {
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.rotate_image_tv_title) {
				saveAndClose();
			} else if (v.getId() == R.id.rotate_image_tv_none) {
				// Each tap sends request 23, even when the angle is already current.
				requestRotate(23, 0);
			} else if (v.getId() == R.id.rotate_image_tv_90) {
				requestRotate(23, 90);
			} else if (v.getId() == R.id.rotate_image_tv_180) {
				requestRotate(23, 180);
			} else if (v.getId() == R.id.rotate_image_tv_270) {
				requestRotate(23, 270);
			}
		}
	};
	
	private void requestRotate(int requestId, final int angle) {
		// When isRemoteEnabled is false nothing is sent and the selection stays.
		if (AppConfig.isRemoteEnabled) {
			showLoading();
			
			// angle is final so the callback can capture it. The reply's data and requestType are
			// never read, so the captured angle is the value that gets stored.
			PurchaseManager.sendRequest(device.getSrcId(), requestId, angle, new PurchaseCallback() {
				
				@Override
				public void onResponse(String srcId, int requestId, int requestType, Object data, int resultCode) {
					// Runs for every reply, success or failure, closing the loading shown before
					// the send.
					hideLoading();
					
					if (resultCode == 0) {
						// Changes only on success. On failure the old selection remains, so
						// nothing needs restoring.
						rotateAngle = angle;
						updateSelection();
					} else {
						// On failure only the toast appears. rotateAngle and the ticks keep their
						// earlier values.
						DeviceUtils.showToast(activity, R.string.common_fail_et);
					}
				}
			});
		}
	}
}
