/*
 * Renames a cloud recording: it looks up the camera's region, asks the cloud API to rename the
 * file, updates the local video record on success and then reports the code. Each instance holds
 * one request and is run once through execute.
 */
package com.arcsoft.closeli.cloud;

import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.homelink.query.RecordVideoQuery;
import com.v2.clsdk.api.ApiFactory;
import com.v2.clsdk.api.callback.ResultCallback;
import com.v2.clsdk.BaseResult;

public class RenameCloudFileTask {
	private final String tag = "RenameCloudFileTask";
	String fileId;
	private String cameraId;
	private String newName;
	RenameCallback callback;

	public RenameCloudFileTask(String fileId, String cameraId, String name, RenameCallback callback) {
		this.fileId = fileId;
		this.cameraId = cameraId;
		// Adds ".mp4" unless the name already ends with it, so "clip" becomes "clip.mp4". The
		// check is case-sensitive.
		this.newName = name.endsWith(".mp4") ? name : name + ".mp4";
		this.callback = callback;
	}

	public void execute() {
		CameraDevice cameraInfo = CameraManager.getInstance().getCameraInfo(cameraId);
		// An unknown camera ends the call without invoking the callback.
		if(cameraInfo == null){
			Logger.log(tag, "rename file cameraInfo is null.");
			return;
		}
		
		ApiFactory.getInstance().getCloudApi().renameFile(fileId, newName, cameraInfo.getRegion(), new ResultCallback<BaseResult>() {
			@Override
			public void onResult(BaseResult result) {
				// A null result is reported as -1.
				int intRet = result == null ? -1:result.getCode();
				Logger.log(tag, "renameFile fileId=" + fileId + ", return =" + intRet);
				// The local record takes the new name before the callback reloads the list.
				if (intRet == 0) {
					// fileId must parse as a long here, or parseLong throws NumberFormatException.
					RecordVideoQuery.renameVideoById(IPCamApplication.getAppContext(), Long.parseLong(fileId), newName);
				}
				if (callback != null) {
					callback.onRenameResult(intRet);
				}
			}
		});
	}
}
