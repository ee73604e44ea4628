package com.arcsoft.closeli.setting;

import com.arcsoft.closeli.event.DeviceEvent;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.xmpp.XmppCallback;
import com.loosafe17see.ali.R;
import com.v2.clsdk.xmpp.MessageResult;
import com.v2.clsdk.xmpp.XmppMessage;
import com.v2.clsdk.xmpp.XmppSettingsResponse;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles the camera's reply to showErrorDialog, dispatching on the setting value echoed in the
 * response message.
 */
class CameraSettingEyePlusLocalStorageStatusActivity$7
    implements XmppCallback
{
    final CameraSettingEyePlusLocalStorageStatusActivity activity;
    
    CameraSettingEyePlusLocalStorageStatusActivity$7(CameraSettingEyePlusLocalStorageStatusActivity activity)
    {
        this.activity = activity;
    }
    
    // Setting values: 0 SD card status, 1 unmount, 87 format
    @Override
    public void onResponse(String queryId, XmppMessage response, MessageResult result)
    {
        // Progress is hidden before the result check, so it closes on success and failure alike.
        activity.hideProgress();
        if(result.getResponse() == 0)
        {
            // The cast is done only when the code is 0.
            XmppSettingsResponse settingsResponse = (XmppSettingsResponse)result;
            if(response.getSubRequest() == 0)
            {
                String responseValue = settingsResponse.getResponseValue();
                // For value 0, the camera's response text is shown as it arrives.
                DeviceUtils.showToast(activity.getApplicationContext(), responseValue);
            } else
            if(response.getSubRequest() == 1)
                DeviceUtils.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.sdcard_status_umount_success));
            else
            if(response.getSubRequest() == 87)
            {
                // A successful format re-queries usage, which shows progress again, and posts
                // DeviceEvent(7) to other subscribers. Setting values other than 0, 1 and 87 get
                // no toast.
                activity.refreshStorageInfo();
                DeviceUtils.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.sdcard_status_operate_storage_format_success));
                EventBus.getDefault().post(new DeviceEvent(7));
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
