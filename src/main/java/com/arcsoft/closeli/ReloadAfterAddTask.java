/*
 * Loads the current group's cameras and saves them to the camera database in the background, then
 * hands the list to the page on the main thread. The untyped Object overrides only cast and
 * forward to the typed methods. A null list from any failure leaves the page untouched.
 */
package com.arcsoft.closeli;

import android.app.Activity;

import com.arcsoft.closeli.camera.CameraGroupManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.utils.BaseAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reloads devices for the current group off the UI thread and persists them before updating the
 * page.
 */
class ReloadAfterAddTask extends BaseAsyncTask {

	ReloadAfterAddTask(MainPhonePage owner) {
		page = owner;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return doInBackground((Void[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onCameraListLoaded((List<CameraDevice>)result);
	}

	protected List<CameraDevice> doInBackground(Void... params) {
		List<CameraDevice> cameras = null;
		try {
			Activity activity = page.getActivity();
			ArrayList<CameraDevice> devices = page.deviceManager.loadCamerasByGroup(activity.getContentResolver(),
						CameraGroupManager.getGroupId(activity));
			CameraDevice[] array = new CameraDevice[devices.size()];
			devices.toArray(array);
			// Arrays.asList returns a fixed-size list; adding or removing through it throws.
			cameras = Arrays.asList(array);
			// Saving happens before the list is returned, so a save failure also discards the
			// freshly loaded list.
			page.cameraDatabase.saveCameras(cameras);
		} catch (Exception ex) {
			Logger.log("MainPhonePage",
					String.format("reload camera list failed: %s", ex.getMessage()));
			cameras = null;
		}
		return cameras;
	}

	protected void onCameraListLoaded(List<CameraDevice> cameras) {
		// Null means loading or saving failed, and the page keeps its previous items.
		if (cameras != null) {
			page.updateCameraItems(cameras);
			page.refreshCameraListView();
			page.refreshCameraStatus(true, false);
		}
	}
	
	final MainPhonePage page;
}
