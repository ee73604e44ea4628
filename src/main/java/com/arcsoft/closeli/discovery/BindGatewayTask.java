/*
 * Binds a gateway to the signed-in account and reports the outcome to the handler of
 * AddCameraWaitingFragment. bindGateway2 runs under doInBackground. It takes the controller's
 * saved value, strips the colons, stores the result on the fragment and calls
 * IOTDeviceManager.bindGateway with the account's unified id. showBindResult then turns the
 * response, or its absence, into handler messages.
 */
package com.arcsoft.closeli.discovery;

import android.os.Message;
import android.text.TextUtils;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.iot.IOTDeviceManager;
import com.arcsoft.closeli.iot.IOTHttpResponse;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.closeli.utils.UserPasswordUtils;

/**
 * Bind smart gateway async task
 */
class BindGatewayTask extends BaseAsyncTask {

    /**
     * Fragment whose controller, macAddress field and handler this task reads and writes.
     */
    final AddCameraWaitingFragment fragment;

    BindGatewayTask(AddCameraWaitingFragment addcamerawaitingfragment) {
        super();
        fragment = addcamerawaitingfragment;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return bindGateway2((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showBindResult((IOTHttpResponse) result);
    }

    protected IOTHttpResponse bindGateway2(Void... params) {

        IOTHttpResponse returnValue = null;
        // An empty value skips the bind and returns null, and showBindResult answers that with
        // message 2 after 1000 ms.
        String macAddress = fragment.getController().getSavedSsid();
        Logger.info("AddCameraWaitingFragment", "macAddress is : " + macAddress);
        if (TextUtils.isEmpty(macAddress)) {
            Logger.info("AddCameraWaitingFragment", "macAddress is null");

        } else {
            // strip the separators and keep at most 12 characters
            if(macAddress.contains(":")){
                String[] strs = macAddress.split(":");
                macAddress = "";
                for(int i=0;i<strs.length;i++){
                    macAddress += strs[i];
                }

                if(macAddress.length() > 12) {
                    macAddress = macAddress.substring(0, 12);
                }
            }

            // Written from the background method; the fragment clears this field before each
            // gateway bind.
            fragment.macAddress = macAddress;

            IOTHttpResponse result = IOTDeviceManager.getInstance().bindGateway(macAddress, com.v2.clsdk.timeline.CloudManager.getInstance().getAccountInfo().getUnifiedId());
            returnValue = result;
        }

        return returnValue;
    }

    protected void showBindResult(IOTHttpResponse result) {

        // Code 0 only logs and posts nothing.
        if ((result != null) && (Integer.valueOf(result.getCode()).intValue() == 0)) {
            Logger.info("AddCameraWaitingFragment", "bindGateway success!");
        } else if (result == null) {
            Logger.info("AddCameraWaitingFragment", "bindGateway return value is null");
            fragment.handler.sendEmptyMessageDelayed(2, 1000);
        } else {
            Logger.info("AddCameraWaitingFragment", "bindGateway return value is : "
                    + result.getCode() + " , sData is "
                    + result.getMsg());

            // Code 5019 clears pending messages, masks the message text the same way the wired
            // bind does, and sends message 3 with the code in arg1. Any other code sends message 2
            // after 1000 ms.
            if (Integer.valueOf(result.getCode()).intValue() == 5019) {
                fragment.handler.removeCallbacksAndMessages(null);

                String resultString = result.getMsg();

                // mask the previous owner's phone number or e-mail
                if (!TextUtils.isEmpty(resultString)
                        && resultString.length() == 11) {
                    String head = resultString.substring(0, 3);
                    String end = resultString.substring(7);
                    resultString = head + "****" + end;
                }

                if (!TextUtils.isEmpty(resultString)) {
                    if (UserPasswordUtils.isValidEmail(resultString)) {
                        String[] str = resultString.split("@");
                        if (str[0].length() == 1) {
                            resultString = "*@" + str[1];
                        } else if (str[0].length() == 2) {
                            resultString = resultString.substring(0, 1) + "*@"
                                    + str[1];
                        } else {
                            resultString = resultString.substring(0, 1)
                                    + "***"
                                    + str[0].substring(str[0].length() - 1,
                                    str[0].length()) + "@" + str[1];
                        }
                    }
                }

                fragment.getController().setCameraAddress(resultString);

                Message msg = fragment.handler.obtainMessage();
                msg.what = 3;
                msg.arg1 = Integer.valueOf(result.getCode());
                msg.sendToTarget();
            } else {
                fragment.handler.sendEmptyMessageDelayed(2, 1000);
                Logger.info("AddCameraWaitingFragment", "添加失败， 错误码 ：" + result.getCode()
                        + "\n" +result.getMsg());
            }

        }
    }

}
