/*
 * Reports only whether an operation succeeded, as one boolean.
 */
package com.arcsoft.closeli.network;

public interface ResultCallback {
	public void onResult(boolean success);
}
