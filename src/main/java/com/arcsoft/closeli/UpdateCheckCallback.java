/*
 * Acts on the result of the client compatibility check. A null result or a non-zero fail flag is
 * ignored. For any update type other than 0, the version, URL, checksum and URL type are saved in
 * the GeneralInfo preferences. The type then picks the action: 1 broadcasts the details and shows
 * the update dialog with its last flag false, and 2 shows the dialog with that flag true.
 */
package com.arcsoft.closeli;

import android.content.Intent;

import com.arcsoft.closeli.cameraupdate.UpdateManager;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.v2.clsdk.api.callback.ResultCallback;
import com.v2.clsdk.model.EsdCheckCompatibilityRet;

class UpdateCheckCallback implements ResultCallback<EsdCheckCompatibilityRet> {
	UpdateCheckCallback(MainPhonePage owner) {
		page = owner;
	}
	
	@Override
	public void onResult(EsdCheckCompatibilityRet result) {
		if (result != null && result.getFailflag() == 0) {
			Logger.log("MainPhonePage", "result.url =" + result.getUrl()
					+ " version =" + result.getVersion() + " updateType ="
					+ result.getUpdatetype() + " urlType ="
					+ result.getUrltype());

			// Type 0 does nothing. Any other value is saved even when no branch below matches it;
			// type 3, for example, only stores the values.
			if (result.getUpdatetype() != 0) {
				PreferenceStore
						.open(page.context,
								"GeneralInfo")
						.put("com.loosafe17see.ali.ClientNewVersion",
								result.getVersion())
						.put("com.loosafe17see.ali.ClientUrl",
								result.getUrl())
						.put("com.loosafe17see.ali.ClientChecksum",
								result.getChecksum())
						.put("com.loosafe17see.ali.ClientUrlType",
								result.getUrltype()).commit();

				// Checked before the plain type 2 branch, so update type 2 with URL type 2 stores
				// the values but shows no dialog.
				if (result.getUrltype() == 2
						&& result.getUpdatetype() == 2) {
					// do nothing
				} else if (result.getUpdatetype() == 1) {
					Intent intent = new Intent(
							"com.loosafe17see.ali.ClientAvailable");
					intent.putExtra("com.loosafe17see.ali.ClientNewVersion",
							result.getVersion());
					intent.putExtra("com.loosafe17see.ali.ClientUrl",
							result.getUrl());
					intent.putExtra("com.loosafe17see.ali.ClientUrlType",
							result.getUrltype());
					intent.putExtra(
							"com.loosafe17see.ali.ForceUpdateApp", false);

					intent.putExtra(
							"com.loosafe17see.ali.ClientChecksum",
							result.getChecksum());
					page.context.sendBroadcast(intent);

					UpdateManager.showUpdateDialog(page.getActivity(),
							result.getVersion(), result.getUrl(),
							result.getUrltype(), result.getChecksum(), false);
				} else if (result.getUpdatetype() == 2) {
					
					UpdateManager.showUpdateDialog(page.getActivity(),
							result.getVersion(), result.getUrl(),
							result.getUrltype(), result.getChecksum(), true);
				}
			}
		}
	}
	
	final MainPhonePage page;
}
