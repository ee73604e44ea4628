package com.arcsoft.closeli.setting;

import android.widget.Toast;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.loosafe17see.ali.R;
import com.v2.clsdk.relay.TcpBufferManager;

/**
 * Runs the unmount on a worker thread and reports the result on the main thread.
 */
class CameraSettingEyePlusLocalStorageStatusActivity$5 extends BaseAsyncTask
{
    final CameraSettingEyePlusLocalStorageStatusActivity activity;
    
    CameraSettingEyePlusLocalStorageStatusActivity$5(CameraSettingEyePlusLocalStorageStatusActivity activity)
    {
        this.activity = activity;
    }
    
    protected Integer runUninstall(Void[] params)
    {
        // This is a blocking relay call. A return of 0 counts as success; any other value is
        // treated as failure.
        int sdCardRet = TcpBufferManager.getRelayBuffer(activity.getApplicationContext(), activity.camera).uninstallSdCard();
        Logger.info("CameraSettingEyePlusLocalStorageStatusActivity", (new StringBuilder()).append("sd_card_ret is").append(sdCardRet).toString());
        return Integer.valueOf(sdCardRet);
    }
    
    @Override
    protected void onPostExecute(Object obj)
    {
        showUninstallResult((Integer)obj);
    }
    
    @Override
    protected Object doInBackground(Object params[])
    {
        return runUninstall((Void[])params);
    }
    
    protected void showUninstallResult(Integer result)
    {
        activity.hideProgress();
        if(result.intValue() == 0)
        {
            Toast.makeText(activity, R.string.sdcard_status_uninstall_card_success, Toast.LENGTH_SHORT).show();
            // On success the panel switches to no card. A setVisibility of 8 is GONE and 0 is
            // VISIBLE.
            activity.cardUninstalled = true;
            activity.hasCardView.setVisibility(8);
            activity.noCardView.setVisibility(0);
        } else
        {
            Toast.makeText(activity, R.string.sdcard_status_uninstall_failed_et, Toast.LENGTH_SHORT).show();
            Logger.info("CameraSettingEyePlusLocalStorageStatusActivity", (new StringBuilder()).append("get SDCardInfo error\uFF0C result is ").append(result).toString());
            // On failure the card views stay as they were and only a toast is shown.
            activity.cardUninstalled = false;
        }
    }
}
