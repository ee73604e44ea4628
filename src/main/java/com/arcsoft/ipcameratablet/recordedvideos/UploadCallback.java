/*
 * Receives the make-clip result. It always hides the progress dialog first; on success it closes
 * the save dialog if still open, then either plays the clip by name and item ids or opens the
 * cloud recordings list, as AppConfig.playSavedClip chooses.
 */
package com.arcsoft.ipcameratablet.recordedvideos;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.cloud.TimelineMakeClipListener;
import com.arcsoft.closeli.cloud.TimelineMakeClipTask;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.loosafe17see.ali.R;

class UploadCallback implements TimelineMakeClipListener {
	final ClipSaveDialog outer;
	final String clipName;

	UploadCallback(ClipSaveDialog owner, String clipName) {
		this.outer = owner;
		this.clipName = clipName;
	}

	@Override
	public void onMakeClipResult(TimelineMakeClipTask task, boolean success,
			int errorCode, long[] itemIds) {
		outer.hideProgress();
		if (success) {
			if (outer.m_dlgSave != null) {
				outer.m_dlgSave.dismiss();
				outer.m_dlgSave = null;
			}

			if (AppConfig.playSavedClip) {
				outer.playRecording(clipName, itemIds);
			} else {
				outer.openCloudPlayback();
			}
		} else {
			// Error code 20041 gets a message dialog; any other failure gets a short toast.
			if (errorCode == 20041) {
				outer.showMessageDialog(R.string.live_save_record_failed_ed);
			} else {
				DeviceUtils.showToast(outer.context, R.string.common_setting_failed);
			}
		}
	}
}
