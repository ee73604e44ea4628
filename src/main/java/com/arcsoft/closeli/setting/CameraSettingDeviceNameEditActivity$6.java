package com.arcsoft.closeli.setting;

import android.content.Intent;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.database.CameraDao;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.xmpp.XmppCallback;
import com.loosafe17see.ali.R;
import com.v2.clsdk.xmpp.MessageResult;
import com.v2.clsdk.xmpp.XmppMessage;

/**
 * Handles XMPP responses. Responses with an empty srcId, or for another device, are ignored.
 */
class CameraSettingDeviceNameEditActivity$6 implements XmppCallback {
    final CameraSettingDeviceNameEditActivity activity;

    CameraSettingDeviceNameEditActivity$6(final CameraSettingDeviceNameEditActivity this$0) {
        activity = this$0;
    }

    @Override
    public void onResponse(final String srcId, final XmppMessage mess, final MessageResult result) {
        if (!"".equals(srcId)) {
            if (activity.srcId.equals(srcId)) {
                if (result.getResponse() == 0) {
                    activity.dismissProgress();
                    // A zero response for a different command or subcommand only dismisses the
                    // dialog and leaves the screen open.
                    if (result.getRequest() == activity.requestCmd) {
                        if (result.getSubRequest() == activity.requestSubCmd) {
                            Logger.log("", "setup--receive: deviceName=" + activity.deviceName);
                            Intent intent = new Intent("com.loosafe17see.ali.SetDeviceName");
                            intent.putExtra("com.loosafe17see.ali.src", srcId);
                            intent.putExtra("com.loosafe17see.ali.devicename", activity.deviceName);
                            activity.sendBroadcast(intent);
                            CameraDevice localCamera = CameraManager.getInstance().getCameraInfo(srcId);
                            localCamera.setName(activity.deviceName);
                            CameraDao.updateCamera(activity.getContentResolver(), localCamera);
                            activity.setResultData();
                            activity.finish();
                        }
                    }
                } else {
                    Logger.log("", "setup--failed: response.getResponse()=" + result.getResponse());
                    // The first-time rename command failed: retry once with the regular rename command
                    if (result.getResponse() == -1) {
                        // retryCount allows one fallback only. After the switch, a second -1
                        // response reaches the failure message below.
                        if (activity.retryCount == 0) {
                            if (activity.requestCmd == 1824) {
                                if (activity.requestSubCmd == 2) {
                                    activity.requestCmd = 1793;
                                    activity.requestSubCmd = 1;
                                    activity.retryCount++;
                                    activity.requestRename(activity.srcId, activity.requestSubCmd, activity.deviceName);
                                    // Returning here skips the failure message for the first
                                    // attempt.
                                    return;
                                }
                            }
                        }
                    }
                    activity.dismissProgress();
                    DeviceUtils.showMessage(activity, activity.getString(R.string.common_fail_et));
                }
            }
        }
    }
}
