/*
 * Turns P2PWrapper callbacks into P2pManager dispatches. Remote connects are cut to the last 18
 * characters of the peer id and passed, with the channel, to ProcessRemoteConnectTask. User events
 * update online or alias state, chosen by the "CAMLS_" prefix and by whether the id is foreign.
 * Message events are parsed as JSON and routed by action, then by server and msgCategory, to typed
 * P2pEventType dispatches or to an XmppMessageTask. A local event with error 1 becomes P2pError.
 * The connection and MUC callbacks do nothing, and the file callback returns null.
 */
package com.v2.clsdk.p2p;

import android.text.TextUtils;

import com.arcsoft.p2p.P2PWrapper;
import com.arcsoft.p2p.P2PWrapperCallback;
import com.arcsoft.p2p.TransSessionEvent;
import com.v2.clsdk.ClLogger;
import com.v2.clsdk.model.CameraNotificationInfo;
import com.v2.clsdk.xmpp.XmppMessageTask;

import java.util.List;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONObject;

/**
 * 此类为P2PWrapper类的回调接口的实现, 提供各种回调实现逻辑, 收到各种回调后的响应流程通过此处逻辑进行处理
 */
class P2pCallbackHandler implements P2PWrapperCallback {


    private static final String TAG = "P2PCALLBACK";

    /**
     * The minimum peer id length; only the last 18 characters of a peer id are used.
     */
    private static final int FULL_ID_LENGTH = 18;

    @Override
    public void CBHandleConnectionEvent(P2PWrapper wrapper, String fullId,
                                        int iStatus) {
        // empty
    }


    @Override
    public TransSessionEvent CBHandleFileEvent(P2PWrapper wrapper, long nFileSize, String szFullId, long nChannelId, int nOpcode, String pResult, boolean bIsRemote) {
        return null;
    }

    @Override
    public void CBHandleFriendEvent(P2PWrapper wrapper, String szInitiator, int iStatus, String szHelloMsg) {

        ClLogger.logDebug(TAG, String.format("CBHandleFriendEvent, email=[%s], event=[%s], msg=[%s]",
                szInitiator, iStatus, szHelloMsg));
        // Every friend request is accepted, whatever the initiator or message.
        wrapper.FriendAccept(szInitiator, true);

    }

    @Override
    public void CBHandleRemoteConnect(P2PWrapper wrapper, long channelId) {
        try {
            String fullId = wrapper.GetPeerId(channelId);
            // 取fullId后18位进行使用
            if (fullId == null || fullId.length() < FULL_ID_LENGTH) { // 必须取到last 18位以上的值
                ClLogger.logDebug(TAG, "CBHandleRemoteConnect: fullPeerId=" + fullId);
                return;
            }
            String tmpFull = fullId.substring(fullId.length() - 18);
            new ProcessRemoteConnectTask(tmpFull, channelId).start();
        } catch (Exception e) {
            // Errors, including those from GetPeerId, are logged and not rethrown to the wrapper.
            ClLogger.logWarnWithException(TAG, e, "CBHandleRemoteConnect occur unexpected error");
        }
    }

    @Override
    public void CBHandleRemoteData(P2PWrapper wrapper, long channelId, int result) {
        ClLogger.logDebug(TAG, String.format("CBHandleRemoteData: %s, %s", channelId, result));
    }

    @Override
    public void CBHandleUserEvent(P2PWrapper wrapper, String fullId, int status) {
        //设备上下线
        if (fullId.startsWith("CAMLS_")) {
            // LAN ids skip the isValidFullId check applied to other ids.
            handleLanUserEvent(wrapper, fullId, status);
        } else {
            ClLogger.logDebug(TAG, String.format("CBHandleUserEvent, full=[%s], status=[%s]", fullId, status));
            // Other ids that fail validation are only logged.
            if (P2pManager.isValidFullId(fullId)) {
                handleUserEvent(wrapper, fullId, status);
            }
        }

    }

    /**
     * 处理局域网内的用户事件方法
     * @param wrapper wrapper
     * @param fullId  fullId
     * @param status  status
     */
    private void handleLanUserEvent(P2PWrapper wrapper, String fullId, int status) {
        ClLogger.logDebug(TAG, String.format("CBHandleUserEvent in lan, full=[%s], status=[%s]", fullId, status));
        List<String> fullIds = P2pManager.getInstance().getFullIdList();
        List<P2pListener> listeners = P2pManager.getInstance().getListeners();
        // Status 17 is dispatched as online and 16 as offline. Any other status is ignored.
        if (status == 17) {
            P2pManager.getInstance().dispatchOnlineChange(fullId, true, fullIds, listeners);
        } else if (status == 16) {
            P2pManager.getInstance().dispatchOnlineChange(fullId, false, fullIds, listeners);
        }
    }

    /**
     * 处理摄像机在线状态更新方法
     * @param wrapper wrapper
     * @param fullId  fullId
     * @param status  status
     */
    private void handleUserEvent(P2PWrapper wrapper, String fullId, int status) {
        // Foreign ids go to the id map with the secondary listeners, and others go to the name map
        // with the primary listeners. Only status 1 is passed as true.
        boolean foreign = P2pManager.isForeignId(fullId);
        String baseId = P2pManager.extractId(fullId);
        ConcurrentMap<String, String> map;
        List<P2pListener> listeners;
        if (foreign) {
            map = P2pManager.getInstance().getIdMap();
            listeners = P2pManager.getInstance().getSecondaryListeners();
        } else {
            map = P2pManager.getInstance().getNameMap();
            listeners = P2pManager.getInstance().getListeners();
        }
        P2pManager.getInstance().dispatchAliasChange(baseId, fullId, status == 1, map, listeners);
    }

    private void handleInsertCamera(JSONObject json, String action) {
        // optString returns an empty string for a missing key, so a message without deviceid
        // dispatches "".
        String deviceId = json.optString("deviceid");
        ClLogger.logDebug(TAG, "CBHandleMessageEvent invoke callback for insert did: " + deviceId);
        P2pManager.getInstance().dispatchCameraMessage(P2pEventType.AddNewCamera, deviceId);
    }

    private void handleInsertError(JSONObject json, String action) {
        ClLogger.logDebug(TAG, "CBHandleMessageEvent invoke callback for add new camera error: " + json.optString("errorcode"));
        // Unlike the other handlers, this passes the whole JSON object as the payload.
        P2pManager.getInstance().dispatchCameraMessage(P2pEventType.AddNewCameraError, json);
    }

    private void handleDeleteCamera(JSONObject json, String action) {
        String deviceId = json.optString("deviceid");
        ClLogger.logDebug(TAG, "CBHandleMessageEvent invoke callback for delete deviceId: " + deviceId);
        P2pManager.getInstance().dispatchCameraMessage(P2pEventType.DeleteCamera, deviceId);
    }

    private void handleChangePassword(JSONObject json, String action) {
        ClLogger.logDebug(TAG, "CBHandleMessageEvent invoke callback for change password");
        // No payload is sent with this event.
        P2pManager.getInstance().dispatchCameraMessage(P2pEventType.ChangePassword, null);
    }

    private void handleExpired(JSONObject json, String action) {
        String deviceId = json.optString("deviceid");
        ClLogger.logDebug(TAG, "CBHandleMessageEvent invoke callback for dvr expired: " + deviceId);
        P2pManager.getInstance().dispatchCameraMessage(P2pEventType.ServiceExpired, deviceId);
    }

    private void handleUpgrade(JSONObject json, String action) {
        String deviceId = json.optString("deviceid");
        // serviceid is only logged, and only the device id is dispatched.
        String serviceId = json.optString("serviceid");
        ClLogger.logDebug(TAG, String.format("CBHandleMessageEvent invoke callback for dvr upgrade: did=%s, serviceId=%s", deviceId, serviceId));
        P2pManager.getInstance().dispatchCameraMessage(P2pEventType.ServiceUpgraded, deviceId);
    }

    private void handleCloseAccount(JSONObject json) {
        String accountId = json.optString("unifiedId");
        ClLogger.logDebug(TAG, "WebsocketManager invoke callback for account remove: " + accountId);
        P2pManager.getInstance().dispatchCameraMessage(P2pEventType.RemoveAccount, accountId);
    }

    /**
     * 处理推送通知消息
     * @param json   json
     * @param action action
     */
    private void handleNotification(JSONObject json, String action) {
        // The device key here is "DeviceID", not the "deviceid" used elsewhere. A missing
        // msgDateTime gives timestamp 0.
        String context = json.optString("context");
        String deviceId = json.optString("DeviceID");
        String title = json.optString("title");
        long timestamp = json.optLong("msgDateTime");
        ClLogger.logDebug(TAG, String.format("Received notification: srcId=[%s], title=[%s], message=[%s], time=[%s]", deviceId, title, context, timestamp));
        CameraNotificationInfo notificationInfo = new CameraNotificationInfo(deviceId, title, context, timestamp);
        P2pManager.getInstance().dispatchCameraMessage(P2pEventType.CameraNotification, notificationInfo);
    }

    /**
     * The raw message text is passed unparsed as the payload.
     */
    private void dispatchEvent(P2pEventType eventType, String message) {
        ClLogger.logDebug(TAG, String.format("CBHandleMessageEvent invoke callback for event type=[%s],msg=[%s]", eventType, message));
        P2pManager.getInstance().dispatchCameraMessage(eventType, message);
    }

    private void handleP2pError(int code) {
        ClLogger.logDebug(TAG, "processP2pError code: " + code);
        // The payload is the boxed error code.
        P2pManager.getInstance().dispatchCameraMessage(P2pEventType.P2pError, code);
    }

    @Override
    public void CBHandleMessageEvent(P2PWrapper wrapper, String fullId,
                                     String result, boolean isOnline, int imType) {
        ClLogger.logDebug(TAG, String.format("CBHandleMessageEvent: %s, %s", fullId, result));
        // A null or empty message is ignored.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            // Non-JSON text throws here, and the catch below logs it.
            JSONObject jsonObject = new JSONObject(result);
            String action = jsonObject.optString("action");
            String msgCategory = jsonObject.optString("msgCategory");
            String iot = jsonObject.optString("server");
            // Order matters: action is tested first, case-insensitively, then server, then
            // msgCategory. For example, action "ring" with server "iot" dispatches RingCall.
            if ("insert".equalsIgnoreCase(action)) {
                handleInsertCamera(jsonObject, action);
            } else if ("insert_error".equalsIgnoreCase(action)) {
                handleInsertError(jsonObject, action);
            } else if ("delete".equalsIgnoreCase(action)) {
                handleDeleteCamera(jsonObject, action);
            } else if ("changePassword".equalsIgnoreCase(action)) {
                handleChangePassword(jsonObject, action);
            } else if ("expired".equalsIgnoreCase(action)) {
                handleExpired(jsonObject, action);
            } else if ("upgrade".equalsIgnoreCase(action)) {
                handleUpgrade(jsonObject, action);
            } else if ("closeAccount".equalsIgnoreCase(action)) {
                handleCloseAccount(jsonObject);
            } else if ("upnsNoti".equalsIgnoreCase(action)) {
                handleNotification(jsonObject, action);
            } else if ("ring".equalsIgnoreCase(action)) {
                dispatchEvent(P2pEventType.RingCall, result);
            } else if ("iot".equalsIgnoreCase(iot)) {
                dispatchEvent(P2pEventType.IotDeviceOperation, result);
            } else if ("camera".equalsIgnoreCase(msgCategory)) {
                // 处理设备操作消息
                new XmppMessageTask(fullId, result).start();
            } else {
                ClLogger.logWarn(TAG, "CBHandleMessageEvent nonsupported action: " + action);
            }
        } catch (Exception e) {
            ClLogger.logWarnWithException(TAG, e, "CBHandleMessageEvent occur unexpected exception");
        }
    }

    @Override
    public void CBHandleMUCEvent(P2PWrapper wrapper, String szMucName,
                                 String szInitId, String szMucText, int nInit) {
        // empty
    }

    @Override
    public void CBHandleLocalEvent(P2PWrapper wrapper, int iError,
                                   long hSession) {
        ClLogger.logDebug(TAG, String.format("CBHandleLocalEvent: code is %s", iError));
        // Only error 1 is dispatched; any other error is just logged.
        if (iError == 1) {
            handleP2pError(iError);
        }
    }

}
