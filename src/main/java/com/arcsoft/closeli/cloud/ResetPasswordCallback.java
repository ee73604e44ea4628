/*
 * Callback receiving the error code of a password reset request.
 */
package com.arcsoft.closeli.cloud;

public interface ResetPasswordCallback {
	void onResetResult(int errCode);
}
