/*
 * Pairs one camera with two row views, a small and a large one, both built up front. pickView can
 * then return the view for the current layout without creating a new one.
 */
package com.arcsoft.closeli;

import com.arcsoft.closeli.data.CameraDevice;

class CameraHolder {
	
	CameraHolder(MainPhonePage owner, CameraDevice camera) {
		page = owner;
		smallItemView = new CameraItemView(page);
		largeItemView = new CameraItemView(page);
		this.camera = camera;
	}
	
	CameraItemView pickView(boolean small) {
		return small ? smallItemView : largeItemView;
	}
	
	CameraDevice camera;
	private CameraItemView smallItemView;
	private CameraItemView largeItemView;
	
	final MainPhonePage page;
}
