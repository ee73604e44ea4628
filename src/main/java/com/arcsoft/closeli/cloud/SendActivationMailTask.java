/*
 * Asks the cloud API to mail an activation link to one address and passes the server's code to the
 * RegisterCallback's onActivateResult. Each run logs both the start and the result.
 */
package com.arcsoft.closeli.cloud;

import com.arcsoft.closeli.Logger;
import com.v2.clsdk.api.ApiFactory;
import com.v2.clsdk.api.callback.ResultCallback;
import com.v2.clsdk.BaseResult;

/**
 * Sends the activation mail for one email address; CloudManager.sendActivateMail runs it.
 */
public class SendActivationMailTask {

	private final String tag = "SendActivationMailTask";
	private String email;
	final RegisterCallback callback;

	public SendActivationMailTask(String mail, final RegisterCallback callback) {
		this.email = mail;
		this.callback = callback;
	}

	public void execute() {
		
		Logger.log(tag, String.format("sendActivateMail start: email=[%s]", this.email));
		// The result arrives through the ResultCallback passed to sendActivationEmail.
		ApiFactory.getInstance().getCloudApi().sendActivationEmail(this.email, new ResultCallback<BaseResult>() {

			@Override
			public void onResult(BaseResult object) {
				// A null response is logged and reported as -1.
				Logger.log(tag, "sendActivateMail end, result=" + (object != null ? object.getCode() : -1));
				// The callback may be null; in that case the log line is the only record of the
				// result.
				if (callback != null) {
					callback.onActivateResult(object != null ? object.getCode() : -1);
				}
			}

		});

	}

}
