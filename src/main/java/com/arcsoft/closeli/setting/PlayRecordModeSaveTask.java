/*
 * Sends the play mode profile off the UI thread. Then, on the UI thread, it hides loading and
 * logs. On a zero result it applies the mode to the camera, and it always sends message 9.
 */
package com.arcsoft.closeli.setting;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.esd.Profile;

// Saves the chosen play record mode in the background and applies it to the camera on success.
class PlayRecordModeSaveTask extends BaseAsyncTask<Void, Void, Integer> {
	final PlayRecordModeConfirmListener outer;
	/**
	 * Built by the confirm listener with only iViewTimeline set.
	 */
	final Profile profile;
	
	PlayRecordModeSaveTask(PlayRecordModeConfirmListener outerListener, Profile profile) {
        super();
        this.outer = outerListener;
        this.profile = profile;
    }
	
	@Override
	protected Integer doInBackground(Void... voids) {
		return requestRecordModeChange(voids);
    }
	
	@Override
	protected void onPostExecute(Integer result) {
    	handleRecordModeResult(result);
    }
	
	protected Integer requestRecordModeChange(Void... voids)
    {
        // Saves through the camera's source id, limited to path 84.
        return PurchaseManager.saveSettingByPaths(this.outer.activity.camera.getSrcId(), this.profile, new int[] {
            84
        });
    }
	
    protected void handleRecordModeResult(Integer result)
    {
        this.outer.activity.dismissLoading();
        Logger.log("CameraSettingActivity", String.format("Change play record mode result=[%s]", new Object[] {
            result
        }));
        Logger.log("CameraSettingActivity", String.format("Change play record mode [%s]", new Object[] {
            Integer.valueOf(this.outer.activity.playMode)
        }));

        // Non-zero results leave the camera unchanged. A null result would throw when unboxed for
        // this comparison.
        if(result == 0)
        {
            // Mode 2 turns SD card playback on; any other mode, such as 1, turns it off.
            outer.activity.camera.setIsPlayRecordWithSDCard(this.outer.activity.playMode == 2);
                outer.activity.camera.setPlayRecordMode(this.outer.activity.playMode);
        }
        // Sent on success and failure alike, unlike the install position task, which sends only on
        // success.
        this.outer.activity.handler.sendEmptyMessage(9);
    }
}
