/*
 * Handles the result page's main button, using the outcome captured when the page was drawn. On
 * success it submits the result through the fragment. Codes 1113 and 5019 open the unbinding
 * screen with the saved SSID and leave this activity open. Any other failure restarts at camera
 * type selection, carrying the gateway flag, and finishes the host.
 */
package com.arcsoft.closeli.discovery;

import android.content.Intent;
import android.view.View;

import com.arcsoft.closeli.UnbindingDeviceActivity;

class ResultDoneClickListener implements View.OnClickListener {
	final ResultFragment fragment;
	final boolean isSucceed;
	final int res;

	ResultDoneClickListener(ResultFragment resultfragment, boolean flag, int i) {
		fragment = resultfragment;
		isSucceed = flag;
		res = i;
	}

	@Override
	public void onClick(View v) {
		if (isSucceed) {
		
				fragment.submitResult();
			
		} else {
			if (res == 1113
					|| res == 5019) {
				Intent intent1 = new Intent(fragment.host, UnbindingDeviceActivity.class);
				intent1.putExtra("com.loosafe17see.ali.src", 
						fragment.getController().getSavedSsid());
				fragment.startActivity(intent1);
				return;
			}
			
			Intent gotoPrepare = new Intent(fragment.host, ChooseCameraTypeActivity.class);
			if (fragment.isAddGateway) {
				
					gotoPrepare.putExtra("com.loosafe17see.ali.isaddnewgateway", true);
					
				
			}
			fragment.host.startActivity(gotoPrepare);
			fragment.host.finish();
		}
	}
}
