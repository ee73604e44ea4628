package com.arcsoft.closeli.camera;

import com.arcsoft.closeli.data.CameraDevice;

import java.util.ArrayList;

/**
 * 
 * Description: the interface that any camera list related UI need to implement
 */
public interface CameraListListener {
	/**
	 * Called with the camera manager's lock held; the list passed is the live list.
	 */
	public void onCameraListChanged(ArrayList<CameraDevice> cameraArray);
}
