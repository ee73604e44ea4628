/*
 * Receives one SnapshotResult for each frame that reaches the save step.
 */
package com.arcsoft.closeli.snapshot;

public interface SnapshotCallback {
	public void onSaved(SnapshotResult result);
}
