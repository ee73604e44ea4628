package com.arcsoft.closeli.setting;

import android.content.Intent;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.database.CameraDao;
import com.arcsoft.closeli.purchase.PurchaseCallback;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.loosafe17see.ali.R;

/**
 * Handles purchase-channel results. Results with an empty srcId, or for another device, are
 * ignored.
 */
class CameraSettingDeviceNameEditActivity$7 implements PurchaseCallback {
    final CameraSettingDeviceNameEditActivity activity;

    CameraSettingDeviceNameEditActivity$7(final CameraSettingDeviceNameEditActivity this$0) {
        activity = this$0;
    }

    @Override
    public void onResult(final String srcId, final int cmd, final int subCmd, final Object data, final int response) {
        if (!"".equals(srcId)) {
            if (activity.srcId.equals(srcId)) {
                // On a closing screen, only no-wait mode acts: it reports the outcome through
                // notifyNameChanged. In wait mode a late result is dropped.
                if (activity.isActivityDestroyed() || activity.isFinishing()) {
                    if (!AppConfig.waitForResponse) {
                        boolean succeeded = true;
                        if (response != 0) {
                            succeeded = false;
                        } else {
                            if (cmd != activity.requestCmd || subCmd != activity.requestSubCmd) {
                                succeeded = false;
                            }
                        }
                        activity.notifyNameChanged(srcId, succeeded);
                    }
                    return;
                }

                // The dialog is dismissed on both a zero and a nonzero response.
                boolean dismissDlg = false;
                if (response == 0) {
                    dismissDlg = true;
                    // A zero response for another command pair changes nothing except dismissing
                    // the dialog.
                    if (cmd == activity.requestCmd && subCmd == activity.requestSubCmd) {
                        Logger.log("", "setup--receive: deviceName=" + activity.deviceName);
                        Intent intent = new Intent("com.loosafe17see.ali.SetDeviceName");
                        intent.putExtra("com.loosafe17see.ali.src", srcId);
                        intent.putExtra("com.loosafe17see.ali.devicename", activity.deviceName);
                        activity.sendBroadcast(intent);
                        CameraDevice localCamera = CameraManager.getInstance().getCameraInfo(srcId);
                        localCamera.setName(activity.deviceName);
                        CameraDao.updateCamera(activity.getContentResolver(), localCamera);
                        activity.setResultData();
                        // Gateway models also have the name sent through IOTDeviceManager in the
                        // background, after the local update.
                        if (localCamera.getModel().contains("Gateway")) {
                            new CameraSettingDeviceNameEditActivity$7$1(this, srcId).execute(new Void[0]);
                        }
                        // finish() does not wait for the gateway task.
                        activity.finish();
                    }
                } else {
                    Logger.log("", "setup--failed: response.getResponse()=" + response);
                    dismissDlg = true;
                    DeviceUtils.showMessage(activity, activity.getString(R.string.common_fail_et));
                }

                if (dismissDlg) {
                    activity.dismissProgress();
                }
            }
        }
    }
}
