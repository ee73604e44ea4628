/*
 * Saves the monitor settings on the given activity. Before the background step it shows a
 * connecting progress message and calls requestPtzPosition. The background step only sleeps for
 * one second. Back on the UI thread it dismisses the progress, sends command 96 with the
 * activity's ptzSettings and shows a success toast.
 */
package com.arcsoft.closeli.setting;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.arcsoft.closeli.utils.DeviceUtils;
import com.loosafe17see.ali.R;

class SaveSettingTask extends AsyncTask<Void, Void, Void> {

    final CameraSettingMonitorActivity activity;
	
	SaveSettingTask(CameraSettingMonitorActivity activity) {
	    this.activity = activity;
	}
	
	@Override
	protected void onPreExecute() {
		activity.showProgress(null, activity.getString(R.string.common_connecting_msg));
		activity.requestPtzPosition();
	}

	@Override
	protected Void doInBackground(Void... params) {
		return simulateDelay(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		onSaveSuccess(result);
	}
    
	protected Void simulateDelay(Void... params) {
	    SystemClock.sleep(1000);
	    return null;
    }
    
    protected void onSaveSuccess(Void result) {
        activity.dismissProgress();
        
        activity.sendCommand(96
                , activity.ptzSettings);  // 发送命令，保存setting到Device
        
        DeviceUtils.showToast(activity, R.string.setting_monitor_save_success);
    }
}
