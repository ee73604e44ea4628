/*
 * Callback receiving an error code and the fetched account's details.
 */
package com.arcsoft.closeli.cloud;

import com.v2.clsdk.model.AccountInfo;

public interface AccountInfoCallback {
	void onAccountResult(int errCode, AccountInfo accountInfo);
}
