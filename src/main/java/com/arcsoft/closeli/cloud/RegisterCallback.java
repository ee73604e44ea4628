/*
 * Callback reporting the error code of an activation mail request.
 */
package com.arcsoft.closeli.cloud;

public interface RegisterCallback {
	void onActivateResult(int errorCode);
}
