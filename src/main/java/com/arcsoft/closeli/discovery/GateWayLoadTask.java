/*
 * Shows a progress dialog and asks IOTDeviceManager's shared instance for the gateway list. It
 * then dismisses the dialog, broadcasts the add-device-finish intent, posts DeviceEvent(9) and
 * finishes the host activity. ResultFragment.submitResult runs it whenever the fisheye position
 * task does not apply.
 */
package com.arcsoft.closeli.discovery;

import android.content.Intent;

import com.arcsoft.closeli.event.DeviceEvent;
import com.arcsoft.closeli.iot.IOTDeviceManager;
import com.arcsoft.closeli.iot.result.IOTGateWayListResult;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.closeli.utils.DeviceUtils;

import org.greenrobot.eventbus.EventBus;

class GateWayLoadTask extends BaseAsyncTask {
	final ResultFragment fragment;

	GateWayLoadTask(ResultFragment resultfragment) {
		fragment = resultfragment;
	}

	@Override
	protected void onPreExecute() {
		DeviceUtils.showProgressDialog(fragment.host);
	}

	protected IOTGateWayListResult loadGateWayList(
			Void... params) {
		IOTGateWayListResult result = IOTDeviceManager.getInstance().getGateWayList();
 
		return result;
	}

	protected void onGateWayListLoaded(IOTGateWayListResult result) {
		// The dialog is dismissed before finish so that it is not left attached to an activity
		// that is going away.
		DeviceUtils.dismissProgressDialog();
		
		fragment.host.sendBroadcast(new Intent("com.loosafe17see.ali.AddDeviceFinish"));
		EventBus.getDefault().post(new DeviceEvent(9));
		fragment.host.finish();
 
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadGateWayList((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onGateWayListLoaded((IOTGateWayListResult) result);
	}
}
