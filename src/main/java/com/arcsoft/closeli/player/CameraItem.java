/*
 * Wraps one camera device so a player page can hold it as a grid item.
 */
package com.arcsoft.closeli.player;

import com.arcsoft.closeli.data.CameraDevice;

public class CameraItem {
	
	private CameraDevice camera;

	public CameraItem(CameraDevice camera) {
		this.camera = camera;
	}

	public CameraDevice getCamera() {
		return camera;
	}

}
