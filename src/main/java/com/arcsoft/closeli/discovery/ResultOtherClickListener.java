/*
 * Handles the result page's secondary button. After success it posts DeviceEvent(9), restarts at
 * camera type selection with the gateway flag, and finishes the host. After failure it switches
 * the setup type, with 1 becoming 0 and any other value becoming 1 (2 gives 1), and sends the
 * controller back to the prepare step.
 */
package com.arcsoft.closeli.discovery;

import android.content.Intent;
import android.view.View;

import com.arcsoft.closeli.event.DeviceEvent;

import org.greenrobot.eventbus.EventBus;

class ResultOtherClickListener implements View.OnClickListener {
	final ResultFragment fragment;
	final boolean isSucceed;

	ResultOtherClickListener(ResultFragment resultfragment, boolean flag) {
		fragment = resultfragment;
		isSucceed = flag;
	}

	@Override
	public void onClick(View v) {
		if (isSucceed) {
			EventBus.getDefault().post(new DeviceEvent(9));
			Intent gotoPrepare = new Intent(fragment.host, ChooseCameraTypeActivity.class);
			if (fragment.isAddGateway)
				gotoPrepare.putExtra("com.loosafe17see.ali.isaddnewgateway", true);
			fragment.host.startActivity(gotoPrepare);
			fragment.host.finish();
		} else {
			if (fragment.getController().getSetupType() == 1) {
				fragment.getController().setSetupType(0);
			} else {
				fragment.getController().setSetupType(1);
			}
			fragment.getController().goToStep("prepare");
		}
	}
}
