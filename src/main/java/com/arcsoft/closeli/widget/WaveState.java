/*
 * Mutable color and phase values tied to one WaveView instance.
 */
package com.arcsoft.closeli.widget;

class WaveState {
	public int color;
	public float phase;

	final WaveView view;

	WaveState(WaveView view) {
		this.view = view;
	}
}
