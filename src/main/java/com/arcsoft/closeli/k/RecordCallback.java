package com.arcsoft.closeli.k;

/**
 * Told once per stopped recording; success is false exactly when filePath is empty.
 */
public interface RecordCallback {
	public void onRecordStopped(boolean success, String filePath);
}
