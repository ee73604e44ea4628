/*
 * Listener that stopRecord notifies with a success flag and the path the native stop returned.
 */
package com.arcsoft.closeli.relay;

public interface RecordCallback {
	public void onRecordStopped(boolean success, String filePath);
}
