package com.arcsoft.closeli.m;

/**
 * Called on the save thread once per snapshot, unless the capture step threw.
 */
public interface SnapshotCallback {
	public void onSaved(SnapshotResult result);
}
