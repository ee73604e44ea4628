/*
 * Sends a gateway defense change off the UI thread and reports the outcome. The raw BaseAsyncTask
 * overrides forward to typed versions. The background step sends the gateway id, which is the
 * source id without its first six characters, with value 0 to turn defense on or 1 to turn it off.
 * On response code "0" the post step copies that value into the matching entry of the page's
 * gateway list and shows a success toast; any other code shows a failure toast.
 */
package com.arcsoft.closeli;

import com.arcsoft.closeli.iot.IOTDeviceManager;
import com.arcsoft.closeli.iot.IOTHttpResponse;
import com.arcsoft.closeli.iot.model.IOTGateWayInfo;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.loosafe17see.ali.R;

class GatewayDefenseTask extends BaseAsyncTask {
	GatewayDefenseTask(GatewayDefenseToggleListener listener, boolean beDefense) {
		toggleListener = listener;
		defenseOn = beDefense;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return doInBackground((Void[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onDefenseUpdated((IOTHttpResponse)result);
	}

	protected IOTHttpResponse doInBackground(Void... params) {
		return IOTDeviceManager.getInstance().updateDeviceDefenseStatus(1, toggleListener.camera.getSrcId().substring(6), defenseOn ? 0: 1);
	}

	protected void onDefenseUpdated(IOTHttpResponse response) {
		if("0".equals(response.getCode())){
			for(IOTGateWayInfo gateWay : toggleListener.itemView.page.iotGatewayList){
				if(toggleListener.camera.getSrcId().substring(6).equals(gateWay.getGwMac()))
					gateWay.setDefense(defenseOn ? 0 : 1);
			}
			DeviceUtils.showToast(toggleListener.itemView.page.context, defenseOn ? R.string.homepage_gateway_defense_success : R.string.homepage_gateway_un_defense_success);
		}else{
			DeviceUtils.showToast(toggleListener.itemView.page.context, defenseOn ? R.string.homepage_defense_failed_et : R.string.homepage_un_defense_failed_et);
		}
	}
	
	final boolean defenseOn;
	final GatewayDefenseToggleListener toggleListener;
}
