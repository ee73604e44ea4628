package com.arcsoft.closeli.setting;

import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.xmpp.XmppCallback;
import com.loosafe17see.ali.R;
import com.v2.clsdk.xmpp.MessageResult;
import com.v2.clsdk.xmpp.XmppMessage;
import com.v2.clsdk.xmpp.XmppSettingsResponse;

/**
 * Handles the camera's reply to showErrorDialog, dispatching on the setting value echoed in the
 * response message.
 */
class CameraSettingHemuC20LocalStorageStatusActivity$6
    implements XmppCallback
{
    final CameraSettingHemuC20LocalStorageStatusActivity activity;
    
    CameraSettingHemuC20LocalStorageStatusActivity$6(CameraSettingHemuC20LocalStorageStatusActivity activity)
    {
        this.activity = activity;
    }
    
    // Setting values: 0 SD card status, 1 unmount, 87 format
    @Override
    public void onResponse(String queryId, XmppMessage response, MessageResult result)
    {
        // A reply that arrives while the activity is finishing is dropped before any view or
        // resource is touched.
        if(activity.isFinishing())
            return;
        activity.hideProgress();
        if(result.getResponse() == 0)
        {
            // The cast is done only when the code is 0.
            XmppSettingsResponse settingsResponse = (XmppSettingsResponse)result;
            if(response.getSubRequest() == 0)
            {
                String responseValue = settingsResponse.getResponseValue();
                DeviceUtils.showToast(activity.getApplicationContext(), responseValue);
            } else
            if(response.getSubRequest() == 1)
                DeviceUtils.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.sdcard_status_umount_success));
            else
            if(response.getSubRequest() == 87)
            {
                // A successful format re-queries usage, which shows progress again. Setting values
                // other than 0, 1 and 87 get no toast.
                activity.refreshStorageInfo();
                DeviceUtils.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.sdcard_status_operate_storage_format_success));
            }
        } else
        if(response.getSubRequest() == 0)
            DeviceUtils.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.sdcard_status_get_failed_et));
        else
        if(response.getSubRequest() == 1)
            DeviceUtils.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.sdcard_status_umount_failed_et));
        else
        if(response.getSubRequest() == 87)
            DeviceUtils.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.sdcard_status_format_failed_et));
    }
}
