/*
 * Declares a single method that hands a boolean result back to whoever implements it.
 */
package com.privarex.clplayer.player.fisheye;

public abstract interface ResultCallback {
	public abstract void onResult(boolean paramBoolean);
}
