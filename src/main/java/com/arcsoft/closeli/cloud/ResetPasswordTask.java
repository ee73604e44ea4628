/*
 * Asks the SDK cloud API to reset an account password by mobile and passes the resulting code to a
 * callback. The constructor only stores its arguments; execute forwards them unchanged and logs
 * the code before calling back.
 */
package com.arcsoft.closeli.cloud;

import com.v2.clsdk.api.ApiFactory;
import com.arcsoft.closeli.Logger;
import com.v2.clsdk.api.callback.ResultCallback;
import com.v2.clsdk.BaseResult;

/**
 * CloudManager.resetPassword passes (email, old, new), so password holds the old password and
 * extra the new one.
 */
public class ResetPasswordTask {

	private final String account;
	private final String password;
	private final String extra;
	final ResetPasswordCallback callback;

	public ResetPasswordTask(String account, String password, String extra, final ResetPasswordCallback callback) {
		this.account = account;
		this.password = password;
		this.extra = extra;
		this.callback = callback;
	}

	public void execute() {
		// Fields go to the API in stored order with no null or empty checks; a null callback means
		// the result is only logged.
		ApiFactory.getInstance().getCloudApi().resetPasswordByMobile(this.account, this.password, this.extra, new ResultCallback<BaseResult>() {

			@Override
			public void onResult(BaseResult object) {
				// Stays -1 when no result object arrives.
				int result = -1;
				if (object != null) {
					result = object.getCode();
				}
				Logger.log("ResetPasswordTask", String.format("reset password end, result=[%s]", result));
				if (callback != null) {
					callback.onResetResult(result);
				}
			}

		});
	}

}
