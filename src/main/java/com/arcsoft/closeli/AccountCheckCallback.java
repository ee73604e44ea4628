/*
 * Handles the result of an account login check for the main page. Codes 205, 201 and 211 send the
 * user back to the login screen. Any other code, 103 included, drops any pending message 11 on the
 * page's handler and queues a new one 5000 ms later; only codes other than 103 also log a hint.
 */
package com.arcsoft.closeli;

import com.arcsoft.closeli.cloud.LoginCallback;
import com.v2.clsdk.model.AccountInfo;

class AccountCheckCallback implements LoginCallback {
	AccountCheckCallback(MainPhonePage owner) {
		page = owner;
	}

	@Override
	public void onLoginResult(int resultCode, AccountInfo accountInfo) {
		if (resultCode == 205
				|| resultCode == 201
				|| resultCode == 211) {
			page.quitToLoginOnPasswordChanged();
		} else {
			if (resultCode == 103) {
				page.uiHandler.removeMessages(11);
				page.uiHandler.sendEmptyMessageDelayed(11, 5000L);
			} else {
				page.uiHandler.removeMessages(11);
				page.uiHandler.sendEmptyMessageDelayed(11, 5000L);
				Logger.log("MainPhonePage", "Please check the account info");
			}
		}
	}
	
	final MainPhonePage page;
}
