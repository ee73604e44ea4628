/*
 * Loads the camera list from local storage off the UI thread and shows it on the page. The
 * background step loads through the device manager, copies the manager's list, saves that copy to
 * the camera database and returns it. Unless the page is destroyed, the post step pushes the list
 * into the page and asks each holder's camera for a preview. It then refreshes the previews and
 * the list view.
 */
package com.arcsoft.closeli;

import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.utils.BaseAsyncTask;

import java.util.ArrayList;
import java.util.List;

class LocalCameraListTask extends BaseAsyncTask {

	LocalCameraListTask(MainPhonePage owner) {
		page = owner;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return doInBackground((Void[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onLocalCameraListLoaded((List<CameraDevice>)result);
	}

	protected List<CameraDevice> doInBackground(Void... params) {
        page.deviceManager.loadCamerasFromLocal(page.context, page.cloudCookie);
        // A copy: the server list task changes the manager's list while the page walks this one.
        ArrayList<CameraDevice> cameras = new ArrayList<CameraDevice>(page.deviceManager.getCameraList());
        page.cameraDatabase.saveCameras(cameras);
        return cameras;
	}

	protected void onLocalCameraListLoaded(List<CameraDevice> devices) {
		if (!page.isDestroyed()) {
			if (devices != null) {
				page.updateCameraItems(devices);
				refreshCameraHolders();
				page.updateDevicePreviewTask(0, 0);
				page.refreshCameraListView();
			}
			Logger.log("MainPhonePage", "end GetCameraList from local DB");
		}
	}
	
	private void refreshCameraHolders() {
		if (page.cameraItems != null) {
			for (CameraHolder holder : page.cameraItems)
				holder.camera.requestPreview(page.context);
		}		
	}

	final MainPhonePage page;
}
