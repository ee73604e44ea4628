/*
 * Logs in to the P2P service with the account, unified id, password and token held by
 * CloudManager, off the UI thread. The background step logs only whether a token is set, never the
 * token itself. A null result is ignored. A broadcast goes out only for result code -20 when no
 * relogin is needed; it carries the code and the relogin flag, which is therefore always false.
 */
package com.arcsoft.closeli;

import android.content.Intent;

import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.v2.clsdk.timeline.CloudManager;
import com.v2.clsdk.p2p.LoginP2pResult;
import com.v2.clsdk.p2p.P2pManager;

class LoginCompletedTask extends BaseAsyncTask {

	LoginCompletedTask(MainPhonePage owner) {
		page = owner;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return doInBackground((Void[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onAccountResult((LoginP2pResult)result);
	}

	protected LoginP2pResult doInBackground(Void... params) {
		Logger.log("MainPhonePage",
				"MainPhonePage : CloudManager.getInstance().getAccountInfo().getToken() is set = "
				+ (CloudManager.getInstance().getAccountInfo().getToken() != null));
		return P2pManager.getInstance().login(CloudManager.getInstance().getAccount(), 
											  CloudManager.getInstance().getUnifiedId(),
											  CloudManager.getInstance().getPassword(),
											  CloudManager.getInstance().getToken()); 
	}

	protected void onAccountResult(LoginP2pResult logResult) {
		if(null == logResult)
			return;
		if (logResult.getCode() == -20
				&& !logResult.isNeedsRelogin()) {
			Intent intent = new Intent("com.loosafe17see.ali.logincompleted");
			intent.putExtra("com.loosafe17see.ali.resultcode", logResult.getCode());
			intent.putExtra("com.loosafe17see.ali.ignoreresult", logResult.isNeedsRelogin());
			page.context.sendBroadcast(intent);
		}
	}
	
	final MainPhonePage page;
}
