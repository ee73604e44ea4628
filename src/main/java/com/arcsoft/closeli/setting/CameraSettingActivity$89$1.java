/*
 * Runs the install position save off the UI thread. Then, on the UI thread, it hides the loading
 * indicator and, only on a zero result, copies the position into the camera and the profile.
 */
package com.arcsoft.closeli.setting;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.esd.Profile;

// Saves the chosen fisheye install position in the background and applies it on success.
class CameraSettingActivity$89$1 extends BaseAsyncTask<Void, Void, Integer> {
	final CameraSettingActivity$89 outer;
	/**
	 * Carries only iFisheyeInstallPos and is built by the listener that starts this task.
	 */
	final Profile profile;
	
	CameraSettingActivity$89$1(CameraSettingActivity$89 outerListener, Profile profile) {
        super();
        this.outer = outerListener;
        this.profile = profile;
    }
	
	@Override
	protected Integer doInBackground(Void... voids) {
		return requestInstallModeChange(voids);
    }
	
	@Override
	protected void onPostExecute(Integer result) {
    	handleInstallModeResult(result);
    }
	
	protected Integer requestInstallModeChange(Void... voids)
    {
        // Sends the profile for the camera's source id, restricted to the single path 59.
        return PurchaseManager.saveSettingByPaths(this.outer.activity.camera.getSrcId(), this.profile, new int[] {
            59
        });
    }
	
    protected void handleInstallModeResult(Integer integer)
    {
        this.outer.activity.dismissLoading();
        Logger.log("CameraSettingActivity", String.format("Change install mode result=[%s]", new Object[] {
            integer
        }));
        // Zero counts as success. Any other result leaves the camera and profile unchanged and
        // sends no message. The result must be non-null, or unboxing throws.
        if(integer.intValue() == 0)
        {
            // Both values are read from the activity's installPos, not from this task's profile;
            // the camera stores the position as a string and the profile as an int.
            this.outer.activity.camera.setFisheyeInstallPos(String.valueOf(this.outer.activity.installPos));
            this.outer.activity.profile.iFisheyeInstallPos = this.outer.activity.installPos;
            // Message 6 goes out only after both copies are updated.
            this.outer.activity.handler.sendEmptyMessage(6);
        }
    }
}
