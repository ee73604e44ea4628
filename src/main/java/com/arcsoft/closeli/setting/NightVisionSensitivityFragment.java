/*
 * Shows a camera's night vision mode (off, on, auto) as ticked options plus a sensitivity seek
 * bar, and sends each change to the device through PurchaseManager.sendRequest. A mode change is
 * request type 21 with an Integer. A sensitivity change is type 73 with an int array: one element
 * for a level, or two for an open/close sensitivity pair. Outside cloud mode a change is applied
 * at once and its prior value kept in a NightVisionState, so a failed response can roll it back;
 * in cloud mode a loading indicator waits for the response to apply it. The current values are
 * handed back through the callback on back press or a tap on the title.
 */
package com.arcsoft.closeli.setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.purchase.PurchaseCallback;
import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.widget.DrawSeekBar;
import com.loosafe17see.ali.R;

public class NightVisionSensitivityFragment extends BaseSettingFragment {
	
	private View rootView;
	private TextView onView;
	private TextView offView;
	private TextView autoView;
	private View autoDivider;
	private View controllerLayout;
	
	SeekBar sensitivitySeekBar;
	
	CameraDevice device;
	int nightVisionStatus; // 0: 关闭, 1: 打开, 2: 自动
	/**
	 * Values above zero put the seek bar in level mode, where each snap point maps to one level;
	 * -1, the default and the value used when the argument is absent, selects the open/close pair
	 * mode.
	 */
	int sensitivityLevel = -1;
	/**
	 * openSensitivity and closeSensitivity are sent and restored together as one pair, but the
	 * seek bar position is derived from openSensitivity alone.
	 */
	int openSensitivity;
	int closeSensitivity;
	
	private boolean autoEnabled;
	/**
	 * Keeps one previous value per field for rollbackValue; each applyValue call replaces it.
	 */
	private NightVisionState savedState = new NightVisionState(this);
	
	public NightVisionSensitivityFragment() {
	}
	
	public NightVisionSensitivityFragment(CameraActivity activity, android.support.v4.app.FragmentActivity manager) {
		super(activity, manager);
	} 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		if (args != null) {
			// Arguments are read here so that bindViews, called later from onCreateView, already
			// sees the sensitivity mode and values when it places the seek bar.
			device = CameraManager.getInstance().getCameraInfo(args.getString("com.loosafe17see.ali.src"));
			nightVisionStatus = args.getInt("com.loosafe17see.ali.NightVisionStatus", -1);
			sensitivityLevel = args.getInt("com.loosafe17see.ali.SensitivityLevel", -1);
			openSensitivity = args.getInt("com.loosafe17see.ali.NightVisionSensitivityOpen", -1);
			closeSensitivity = args.getInt("com.loosafe17see.ali.NightVisionSensitivityClose", -1);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.camera_setting_night_vision_sensitivity, null);
		
		bindViews();
		
		return rootView;
	}
	
	private void bindViews() {
		
		rootView.findViewById(R.id.sensitive_tv_title).setOnClickListener(clickListener);
		
		autoView = (TextView) rootView.findViewById(R.id.night_vision_tv_auto);
		autoView.setOnClickListener(clickListener);
		
		sensitivitySeekBar = (SeekBar) rootView.findViewById(R.id.night_vision_sb_controller);
		sensitivitySeekBar.setOnSeekBarChangeListener(seekBarListener);
		// Depends on sensitivityLevel from onCreate: in level mode the argument is ignored and the
		// level picks the position.
		int progress = getProgressForValue(openSensitivity);
		sensitivitySeekBar.setProgress(progress);
		
		controllerLayout = rootView.findViewById(R.id.night_vision_ll_controller);
		
		offView = (TextView) rootView.findViewById(R.id.night_vision_tv_off);
		offView.setOnClickListener(clickListener);
		
		onView = (TextView) rootView.findViewById(R.id.night_vision_tv_on);
		onView.setOnClickListener(clickListener);
		
		autoDivider = rootView.findViewById(R.id.night_vision_v_auto_divider);
		
		updateOptionViews();
	}
	
	/**
	 * Ticks the one option matching nightVisionStatus; the seek bar layout shows only in auto
	 * mode, where the auto divider is hidden. Any status other than 0, 1 or 2, such as the -1
	 * default, leaves the views unchanged.
	 */
	final void updateOptionViews() {
		if (nightVisionStatus == 0) {
			setOptionChecked(offView, true);
			setOptionChecked(onView, false);
			setOptionChecked(autoView, false);
			
			autoDivider.setVisibility(View.VISIBLE);
			controllerLayout.setVisibility(View.GONE);
		} else if (nightVisionStatus == 1) {
			setOptionChecked(offView, false);
			setOptionChecked(onView, true);
			setOptionChecked(autoView, false);
			
			autoDivider.setVisibility(View.VISIBLE);
			controllerLayout.setVisibility(View.GONE);
		} else if (nightVisionStatus == 2) {
			setOptionChecked(offView, false);
			setOptionChecked(onView, false);
			setOptionChecked(autoView, true);
			
			autoDivider.setVisibility(View.GONE);
			autoEnabled = false;
			controllerLayout.setVisibility(autoEnabled? View.VISIBLE : View.VISIBLE);
		}
	}
	
	/**
	 * Puts a tick drawable at the right edge of a checked option and clears all compound drawables
	 * otherwise.
	 */
	private void setOptionChecked(TextView textView, boolean checked) {
		if (checked) {
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_tick, 0);
		} else {
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}
	
	@Override
	protected boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		
		switch (keyCode) {
		// Back is always consumed, so the current values go to the callback instead of the default
		// back handling.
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
	 * Copies the four current values into a Bundle under the same keys read in onCreate; nothing
	 * is delivered when no callback is set.
	 */
	final void saveAndClose() {
		Bundle result = new Bundle();
		result.putInt("com.loosafe17see.ali.NightVisionStatus", nightVisionStatus);
		result.putInt("com.loosafe17see.ali.SensitivityLevel", sensitivityLevel);
		result.putInt("com.loosafe17see.ali.NightVisionSensitivityOpen", openSensitivity);
		result.putInt("com.loosafe17see.ali.NightVisionSensitivityClose", closeSensitivity);
		
		if (callback != null) {
			callback.onResult(result);
		}
	}
	
	/**
	 * Stores the value being replaced in savedState before overwriting it, so rollbackValue can
	 * restore it; the array length decides whether the level or the open/close pair is affected.
	 */
	private void applyValue(int requestType, Object data) {
		if (requestType == 21) {
			savedState.savedStatus = nightVisionStatus;
			nightVisionStatus = (Integer) data;
			updateOptionViews();
		} else if (requestType == 73) {
			int[] values = (int[]) data;
			if (values.length == 1) {
				savedState.savedLevel = sensitivityLevel;
				sensitivityLevel = values[0];
			} else {
				savedState.savedOpenSensitivity = openSensitivity;
				savedState.savedCloseSensitivity = closeSensitivity;
				
				openSensitivity = values[0];
				closeSensitivity = values[1];
			}
		}
	}
	
	/**
	 * Mirrors applyValue: the same data is passed in, so its array length picks which saved fields
	 * to restore.
	 */
	final void rollbackValue(int requestType, Object data) {
		if (requestType == 21) {
			nightVisionStatus = savedState.savedStatus;
			updateOptionViews();
		} else if (requestType == 73) {
			int[] values = (int[]) data;
			if (values.length == 1) {
				sensitivityLevel = savedState.savedLevel;
			} else {
				openSensitivity = savedState.savedOpenSensitivity;
				closeSensitivity = savedState.savedCloseSensitivity;
			}
		}
	}
	
	final void sendValue(int requestType, Object data) {
		// Cloud mode waits for the device's answer before changing anything; otherwise the change
		// is shown at once.
		if (AppConfig.isCloudMode) {
			showLoading();
		} else {
			applyValue(requestType, data);
		}
		
		// device comes from the source id argument in onCreate, so that id must match a camera
		// known to CameraManager.
		PurchaseManager.sendRequest(device.getSrcId(), requestType, data, new PurchaseCallback() {
			
			@Override
			public void onResponse(String srcId, int requestId, int requestType, Object data, int resultCode) {
				// Responses for another camera (compared ignoring case) or arriving after the
				// fragment is dismissed are dropped without touching state.
				if (!device.getSrcId().equalsIgnoreCase(srcId) || isDismissed()) {
					return;
				}
				hideLoading();
				
				if (resultCode == 0) {
					if (requestType == 21) {
						// Outside cloud mode the status was already applied in sendValue, so only
						// cloud mode sets it here.
						if (AppConfig.isCloudMode) {
							nightVisionStatus = (Integer) data;
							updateOptionViews();
						}
					} else if (requestType == 73) {
						int[] values = (int[]) data;
						if (values.length == 1) {
							sensitivityLevel = values[0];
						} else {
							openSensitivity = values[0];
							closeSensitivity = values[1];
						}
					}
				} else {
					// Only local mode changed values up front, so only it has anything to roll
					// back.
					if (!AppConfig.isCloudMode) {
						rollbackValue(requestType, data);
					}
					
					DeviceUtils.showToast(activity, R.string.common_setting_failed);
					
					// After a failed sensitivity request the seek bar is moved back to the
					// position of the current openSensitivity, undoing the user's drag.
					if (requestType == 21) {
						// 失败
					} else if (requestType == 73) {
						// 失败
						sensitivitySeekBar.setProgress(getProgressForValue(openSensitivity));
					}
				}
			}
		});
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.sensitive_tv_title) {
				saveAndClose();
			} else if (v.getId() == R.id.night_vision_tv_off) {
				// Tapping the option that is already active sends nothing.
				if (nightVisionStatus != 0) {
					sendValue(21, 0);
				}
			} else if (v.getId() == R.id.night_vision_tv_on) {
				if (nightVisionStatus != 1) {
					sendValue(21, 1);
				}
			} else if (v.getId() == R.id.night_vision_tv_auto) {
				if (nightVisionStatus != 2) {
					sendValue(21, 2);
				}
			}
		}
	};
	
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The drag position is snapped to the nearest section boundary before it is turned
			// into values.
			int progress = seekBar.getProgress();
			progress = snapProgress(progress, seekBar.getMax());
			seekBar.setProgress(progress);
			
			int[] values = getValuesForProgress(seekBar.getProgress());
			// One value means level mode and is compared with sensitivityLevel; two mean pair mode
			// and are compared with the current pair. An unchanged result sends no request.
			if (values.length == 1) {
				if (values[0] != sensitivityLevel) {
					sendValue(73, values);
				}
			} else if (values.length == 2) {
				if (values[0] != openSensitivity || values[1] != closeSensitivity) {
					sendValue(73, values);
				}
			}
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		}
	};
	
	/**
	 * Finds the section of DrawSeekBar.SECTION_PERCENTS, scaled to max, that contains progress and
	 * returns its nearer end, ties going to the upper end. For example, bounds 25 and 50 turn 37
	 * into 25 (12 < 13) and 38 into 50. A progress outside every section returns 0.
	 */
	private int snapProgress(int progress, int max) {
		double[] ratios = DrawSeekBar.SECTION_PERCENTS;
	
		int result = 0;
		
		for (int i = 0; i < ratios.length - 1; i++) {
			int low = (int) (ratios[i] * max);
			int high = (int) (ratios[i + 1] * max);
			if (progress >= low && progress <= high) {
				if (Math.abs(progress - low) < Math.abs(progress - high)) {
					result = low;
				} else {
					result = high;
				}
				
				break;
			}
		}
		return result;
	}

	/**
	 * Both tables are indexed by the same seek bar step, 0 to 4; luxThresholds descends, so a
	 * later step has a smaller threshold.
	 */
	private static final int[] luxThresholds = {0x3CE, 0x3BA, 0x3A6, 0x392, 0x37E}; 
	private static final int[] gainValues = {0x364, 0x35A, 0x350, 0x35A, 0x364};
	
	/**
	 * In level mode the level is progress / 25 + 1, so 0 gives 1 and 75 gives 4. In pair mode only
	 * exactly 0, 25, 50, 75 or 100 select table entries 0 to 4; any other progress falls back to
	 * entry 2.
	 */
	final int[] getValuesForProgress(int progress) {
		int[] values;
		if (sensitivityLevel > 0) {
			values = new int[]{progress / 25 + 1};
		} else {
			if (progress == 0) {
				values = new int[]{luxThresholds[0], gainValues[0]}; 
			} else if (progress == 25) {
				values = new int[]{luxThresholds[1], gainValues[1]}; 
			} else if (progress == 50) {
				values = new int[]{luxThresholds[2], gainValues[2]}; 
			} else if (progress == 75) {
				values = new int[]{luxThresholds[3], gainValues[3]}; 
			} else if (progress == 100) {
				values = new int[]{luxThresholds[4], gainValues[4]}; 
			} else {
				values = new int[]{luxThresholds[2], gainValues[2]}; 
			}
		}
		
		return values;
	}

	/**
	 * Turns stored values back into a seek bar position. In level mode the level indexes
	 * SECTION_PERCENTS directly, so it must lie between 1 and that array's length. Otherwise the
	 * value is clamped to the first or last threshold, and between them it is matched to the
	 * nearer of the two neighbouring thresholds, a tie choosing the later entry.
	 */
	final int getProgressForValue(int value) {
		int progress = 0;
		if (sensitivityLevel > 0) { // 等级
			progress = (int) (DrawSeekBar.SECTION_PERCENTS[sensitivityLevel - 1] * 100);
		} else if (value >= luxThresholds[0]) {
			progress = (int) (DrawSeekBar.SECTION_PERCENTS[0] * 100);
		} else if (value <= luxThresholds[luxThresholds.length - 1]) {
			progress = (int) (DrawSeekBar.SECTION_PERCENTS[4] * 100);
		} else {
			int result = -1;
			for (int i = 0; i < luxThresholds.length - 1; i++) {
				if (luxThresholds[i] >= value && luxThresholds[i + 1] <= value) {
					if (Math.abs(luxThresholds[i] - value) < Math.abs(luxThresholds[i + 1] - value)) {
						progress = (int) (DrawSeekBar.SECTION_PERCENTS[i] * 100);
					} else {
						progress = (int) (DrawSeekBar.SECTION_PERCENTS[i + 1] * 100);
					}
					
					result = 0;
					break;
				}
			}
			
			// Falls back to the middle section when no neighbouring pair matched.
			if (result != 0) {
				progress = (int) (DrawSeekBar.SECTION_PERCENTS[2] * 100);
			}
		}
			
		return progress;
	}
	
	
	private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
			if (checked) { // 状态为打开
				sendValue(21, 1);
			} else { // 状态为关闭
				sendValue(21, 0);
			}
		}
	};
}
