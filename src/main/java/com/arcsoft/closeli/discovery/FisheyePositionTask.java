/*
 * Saves the fisheye install position chosen on the result page to the current device, then closes
 * the add-camera flow. onPreExecute shows a progress dialog on the fragment's host, and
 * doInBackground forwards to submitFisheyePosition. onPostExecute then passes the null result to
 * onPositionSaved, which updates the local device, dismisses the dialog and finishes the host.
 */
package com.arcsoft.closeli.discovery;

import android.content.Intent;

import com.arcsoft.closeli.event.DeviceEvent;
import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.esd.Profile;

import org.greenrobot.eventbus.EventBus;

class FisheyePositionTask extends BaseAsyncTask {
	final ResultFragment fragment;

	FisheyePositionTask(ResultFragment resultfragment) {
		fragment = resultfragment;
	}

	@Override
	protected void onPreExecute() {
		DeviceUtils.showProgressDialog(fragment.host);
	}

	protected Void submitFisheyePosition(Void... params) {
		Profile profile = new Profile();
		// Segment index 0 maps to position 1 and index 1 to position 2; any other index keeps the
		// value already in installPosition, which the fragment starts at 1.
		if (fragment.selectedIndex == 0) { 
			// TOP_POS
			fragment.installPosition = 1;
		}else if (fragment.selectedIndex == 1) { 
			// WALL POS
			fragment.installPosition = 2;
		}
		
		profile.iFisheyeInstallPos = fragment.installPosition;
		
		
		
		PurchaseManager.saveSettingByPaths(fragment.getController()
				.getCurrentDevice().getSrcId(), profile, new int[] {
				59,
				});
		
		
		return null;
	}
 

	protected void onPositionSaved(Void params) {
		// The local device is updated only after the save call has returned, as a decimal string,
		// so position 2 becomes "2".
		fragment.getController().getCurrentDevice()
								.setFisheyeInstallPos("" + fragment.installPosition);
	
		DeviceUtils.dismissProgressDialog();
		fragment.host.sendBroadcast(new Intent("com.loosafe17see.ali.AddDeviceFinish"));
		EventBus.getDefault().post(new DeviceEvent(9));
		fragment.host.finish();
	}

	@Override
	protected Object doInBackground(Object... params) {
		return submitFisheyePosition((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onPositionSaved((Void) result);
	}
}
