/*
 * Callback receiving a cloud file rename result code, -1 when no result came back.
 */
package com.arcsoft.closeli.cloud;

public interface RenameCallback {
	void onRenameResult(Integer errCode);
}
