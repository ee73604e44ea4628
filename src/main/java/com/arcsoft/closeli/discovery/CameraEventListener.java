/*
 * Listens for P2P device status and events while AddCameraWaitingFragment is visible. It turns
 * them into updates of the fragment's srcId and the controller's device name and address, and into
 * messages to the fragment's handler. Each callback that acts first returns if the host activity
 * is gone or finishing. In connected mode, the first new device id seen is adopted and later ones
 * are skipped. Outside connected mode, only a status report for the already known srcId matters,
 * and it replaces a pending message 2 with message 1.
 */
package com.arcsoft.closeli.discovery;

import android.os.Message;
import android.text.TextUtils;

import com.arcsoft.closeli.iot.model.IOTOperateWrapper;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.utils.JsonUtils;
import com.arcsoft.closeli.utils.UserPasswordUtils;
import com.v2.clsdk.model.ICameraInfo;
import com.v2.clsdk.p2p.P2pEventType;
import com.v2.clsdk.p2p.P2pListener;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.xmpp.SettingsRequest;
import com.v2.clsdk.xmpp.XmppMessage;

import org.json.JSONObject;

/**
 * camera消息接收监听器
 */
class CameraEventListener implements P2pListener {

    /**
     * Fragment whose state this listener reads and writes; the fragment registers and removes the
     * listener itself.
     */
    final AddCameraWaitingFragment fragment;

    CameraEventListener(AddCameraWaitingFragment addcamerawaitingfragment) {
        fragment = addcamerawaitingfragment;
    }

    @Override
    public void onDeviceStatus(String srcId) {
        Logger.info("AddCameraWaitingFragment", "onPeerConnected srcId: " + srcId);
        if (fragment.host == null || fragment.host.isFinishing()) {
            return;
        }
        // Only ids that P2pManager recognises as device ids are considered.
        if (P2pManager.isDeviceId(srcId)) {
            if (fragment.getController().isConnected()) {
                boolean isNewCameraInChange = true;
                // A device counts as new only if no camera in the controller's list has the same
                // id, ignoring case.
                for (ICameraInfo device : fragment.getController().getCameraList()) {
                    if (device.getSrcId().equalsIgnoreCase(srcId)) {
                        isNewCameraInChange = false;
                        break;
                    }
                }

                // The first new id wins; once srcId is set, later devices do not replace it.
                if (isNewCameraInChange && TextUtils.isEmpty(fragment.srcId)) {
                    fragment.srcId = srcId;
                    Logger.info("AddCameraWaitingFragment", String
                            .format("Received new camera online message, id=[%s]",
                                    fragment.srcId));
                }
            } else if (!TextUtils.isEmpty(srcId) && srcId.equalsIgnoreCase(fragment.srcId)) {
                Logger.info("AddCameraWaitingFragment", "onPeerConnected change wifi");
                // Drops a pending message 2 before sending message 1.
                fragment.handler.removeMessages(2);
                fragment.handler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    public void onDeviceLost(String srcId) {
    }

    @Override
    public void onEvent(P2pEventType p2pEventType, Object o) {
        if (fragment.host == null || fragment.host.isFinishing()) {
            return;
        }
        // Events are ignored outside connected mode, where srcId is already fixed from the current
        // device.
        if (!fragment.getController().isConnected()) {
            return;
        }
        if (p2pEventType == P2pEventType.AddNewCamera) {
            // String.valueOf keeps whatever the event carries, so a null payload would become the
            // text "null".
            if (TextUtils.isEmpty(fragment.srcId)) {
                fragment.srcId = String.valueOf(o);
                Logger.info("AddCameraWaitingFragment", String.format(
                        "Received new camera xmpp message, id=[%s]", fragment.srcId));
            } else {
                Logger.info("AddCameraWaitingFragment", String.format(
                        "Still in process of add %s, skip to process %s", fragment.srcId, o));
            }
        } else if (p2pEventType == P2pEventType.AddNewCameraError) {
            // Error events are handled only until a device id is known; after that they are logged
            // and skipped.
            if (TextUtils.isEmpty(fragment.srcId)) {
                Logger.info("AddCameraWaitingFragment", "AddNewCameraError");

                int errorCode = Integer.valueOf(((JSONObject) o).optString("errorcode"));
                Logger.info("AddCameraWaitingFragment", String.format(
                        "AddNewCameraError errorCode=[%s]", errorCode));
                // Code 1112 only adopts the reported deviceid as srcId and posts nothing.
                if (errorCode == 1112) {
                    // Error #1112:
                    fragment.srcId = ((JSONObject) o).optString("deviceid");
                    Logger.info("AddCameraWaitingFragment", String.format(
                            "Received new camera error xmpp message, id=[%s]", fragment.srcId));
                } else if (errorCode == 1114) {
                    // Error #1114: serial number is already in use
                    String serialNumber = ((JSONObject) o).optString("imei");
                    String deviceId = ((JSONObject) o).optString("deviceid");

                    // Keeps the text after the first underscore when the underscore is not at the
                    // start, so ab_123 becomes 123 while _123 is left as it is.
                    int subIndex = deviceId.indexOf("_");
                    if (subIndex > 0) {
                        deviceId = deviceId.substring(subIndex + 1, deviceId.length());
                    }

                    fragment.getController().setDeviceName(deviceId);
                    Logger.info("AddCameraWaitingFragment",
                            String.format("serial number %s is used", serialNumber));
                    Message msg = fragment.handler.obtainMessage();
                    msg.what = 3;
                    msg.arg1 = errorCode;
                    msg.sendToTarget();
                } else {
                    // Any other code masks oldmobile the same way the bind paths do, stores it as
                    // the camera address, sets the trimmed device name and sends message 3 with
                    // the code.
                    String oldUserName = ((JSONObject) o).optString("oldmobile");
                    String result = oldUserName;
                    // mask the previous owner's phone number or e-mail
                    if (!TextUtils.isEmpty(result) && result.length() == 11) {
                        String head = result.substring(0, 3);
                        String end = result.substring(7);
                        result = head + "****" + end;
                    }

                    if (!TextUtils.isEmpty(result)) {
                        if (UserPasswordUtils.isValidEmail(result)) {
                            String[] str = result.split("@");
                            if (str[0].length() == 1) {
                                result = "*@" + str[1];
                            } else if (str[0].length() == 2) {
                                result = result.substring(0, 1) + "*@" + str[1];
                            } else {
                                result = result.substring(0, 1) + "***"
                                        + str[0].substring(str[0].length() - 1, str[0].length()) + "@"
                                        + str[1];
                            }
                        }
                    }

                    fragment.getController().setCameraAddress(result);

                    String deviceId = ((JSONObject) o).optString("deviceid");

                    int subIndex = deviceId.indexOf("_");
                    if (subIndex > 0) {
                        deviceId = deviceId.substring(subIndex + 1, deviceId.length());
                    }

                    fragment.getController().setDeviceName(deviceId);

                    Message msg = fragment.handler.obtainMessage();
                    msg.what = 3;
                    msg.arg1 = errorCode;
                    msg.sendToTarget();
                }
            } else {
                Logger.info("AddCameraWaitingFragment", String.format(
                        "Still in procss of add %s, skip to process error %s", fragment.srcId, o));
            }

        } else if (p2pEventType == P2pEventType.CameraMessage) {
            // For request 1820, the payload is read as a SettingsRequest and its value is logged
            // as an integer; nothing else happens.
            if (o instanceof XmppMessage && ((XmppMessage) o).getRequest() == 1820) {
                Logger.info("AddCameraWaitingFragment", "AddNewCameraError: " + "value=" +
                        Integer.parseInt(String.valueOf(((SettingsRequest) o).getValue())));
            }
        }else if(p2pEventType == P2pEventType.IotDeviceOperation){
            Logger.info("AddCameraWaitingFragment", "receive XmppType.IotDeviceOperation");
            // The payload is a JSON string parsed into IOTOperateWrapper.
            String object = (String)o;
            IOTOperateWrapper wrapper = JsonUtils.fromJson(object,
                    IOTOperateWrapper.class);

            IOTOperateWrapper.IOTOperateInfo operateInfo = wrapper.getOperateInfo();
            // The result must equal success exactly, while the operation name addGateWay or online
            // is matched ignoring case. Either one stops the waiter and sends message 1, whether
            // or not srcId is set.
            if(("success".equals(operateInfo.getResult()) && "addGateWay".equalsIgnoreCase(operateInfo.getOps())
                    || ("success".equals(operateInfo.getResult()) && "online".equalsIgnoreCase(operateInfo.getOps())))){
                fragment.stopAddDevice();
                fragment.handler.sendEmptyMessage(1);
            }
        }

    }
}
