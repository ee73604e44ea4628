/*
 * Receives relay messages through a TCP buffer callback and turns them into camera and account
 * events. HandleTCPBufferCBCommon parses the outer JSON, unwraps the nested relayxmppmsg JSON and
 * picks a handler by its action; each handler extracts its fields and hands an event to the
 * P2pManager singleton. Camera-category messages with no matching action start an XmppMessageTask
 * instead. Outgoing messages take the reverse path: sendMessage looks up a RelayConnection by the
 * manager's client id in a locked map and forwards to it.
 */
package com.v2.clsdk.relay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.arcsoft.fullrelayjni.TCPBufferCallback;
import com.v2.clsdk.ClLogger;
import com.v2.clsdk.ServerConfig;
import com.v2.clsdk.model.CameraNotificationInfo;
import com.v2.clsdk.p2p.P2pEventType;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.timeline.CloudManager;
import com.v2.clsdk.xmpp.XmppMessage;
import com.v2.clsdk.xmpp.XmppMessageTask;

import java.util.HashMap;

import org.json.JSONObject;

public class WebsocketManager {
    private static final String TAG = "WebsocketManager";

    /**
     * Created lazily on the first getInstance call.
     */
    private static WebsocketManager instance;
    /**
     * Keyed by client id; lookups lock the map itself.
     */
    private final HashMap<String, RelayConnection> connections = new HashMap<>();
    /**
     * Read once at construction and used as the lookup key in sendMessage.
     */
    private final String clientId = ServerConfig.getRelayIpListUrl();

    private WebsocketManager() {
    }

    public static WebsocketManager getInstance() {
        if (instance == null) {
            instance = new WebsocketManager();
        }
        return instance;
    }

    /**
     * Only the common-message callback does any work; the other three ignore their input.
     */
    private TCPBufferCallback tcpCallback = new TCPBufferCallback() {
        @Override
        public void HandleTCPBufferCB(int arg0, String msg) {
        }

        @Override
        public void HandleTCPBufferCBCommon(String msg) {
            ClLogger.logDebug(TAG, String.format("HandleTCPBufferCBCommon msg=[%s]", msg));
            String relayxmppmsg, eventfrom;
            String msgcategory;
            JSONObject obj, relayxmppmsgJson;
            try {
                // Two parses: the outer message, then its relayxmppmsg string. A missing field
                // yields an empty string, which fails to parse; that and any other exception is
                // caught and printed, so the message is dropped.
                obj = new JSONObject(msg);
                relayxmppmsg = obj.optString("relayxmppmsg");
                relayxmppmsgJson = new JSONObject(relayxmppmsg);
                String deviceId = "";
                if (relayxmppmsgJson != null) {
                    deviceId = relayxmppmsgJson.optString("deviceid");
                    String action = relayxmppmsgJson.optString("action");
                    // Actions are matched ignoring case, in the order below, and the first match
                    // wins.
                    ClLogger.logDebug(TAG, "WebSocketManager action is " + action);
                    // 摄像机在线的Action
                    if ("online".equalsIgnoreCase(action)) {
                        handleCameraOnline(relayxmppmsgJson);
                    }
                    // 摄像机下线的Action
                    else if ("offline".equalsIgnoreCase(action)) {
                        handleCameraOffline(relayxmppmsgJson);
                    }
                    // 添加设备的Action
                    else if ("insert".equalsIgnoreCase(action)) {
                        handleAddNewCamera(relayxmppmsgJson);
                    } else if ("insert_error".equalsIgnoreCase(action)) {
                        handleAddNewCameraError(relayxmppmsgJson);
                    }
                    // 删除摄像机的Action
                    else if ("delete".equalsIgnoreCase(action)) {
                        handleDeleteCamera(relayxmppmsgJson);
                    }
                    // 修改密码
                    else if ("changePassword".equalsIgnoreCase(action) ||
                            isChangePwdMessage(relayxmppmsgJson)) {
                        // Also taken when no earlier action matched but isChangePwdMessage accepts
                        // the message.
                        handleChangePassword(relayxmppmsgJson);
                    }
                    // DVR 过期
                    else if ("expired".equalsIgnoreCase(action)) {
                        handleDvrExpired(relayxmppmsgJson);
                    }
                    // Dvr 升级
                    else if ("upgrade".equalsIgnoreCase(action)) {
                        handleDvrUpgrade(relayxmppmsgJson);
                    }
                    // 关闭账户Action
                    else if ("closeAccount".equalsIgnoreCase(action)) {
                        handleAccountRemoved(relayxmppmsgJson);
                    }
                    // 接收通知的Action
                    else if ("upnsNoti".equalsIgnoreCase(action)) {
                        handleNotification(relayxmppmsgJson);
                    }
                    // 其他 Action，按消息类别处理
                    else {
                        // For unmatched actions the source id is, in order: the nested deviceid if
                        // it has the "xxxxS_" prefix, the outer eventfrom if it has that prefix,
                        // else the outer deviceid. Example: nested deviceid empty and outer
                        // eventfrom "abc" means the outer deviceid is used.
                        msgcategory = relayxmppmsgJson.optString("msgCategory");

                        if (!TextUtils.isEmpty(deviceId) && deviceId.startsWith("xxxxS_")) {
                            eventfrom = deviceId;
                        } else {
                            eventfrom = obj.optString("eventfrom");
                            if (TextUtils.isEmpty(eventfrom) || !eventfrom.startsWith("xxxxS_")) {
                                eventfrom = obj.optString("deviceid");
                            }
                        }

                        // Only the camera category is forwarded, as a new task carrying the source
                        // id and the nested JSON text; other categories are only logged.
                        if ("camera".equalsIgnoreCase(msgcategory)) {
                            new XmppMessageTask(eventfrom, relayxmppmsgJson.toString()).start();
                        } else {
                            ClLogger.logWarn(TAG, "WebsocketManager nonsupported action: " + action);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void HandleTCPBufferCBType(int arg0, int arg1, String arg2) {
        }

        @Override
        public void HandleTCPBufferCBUserData(int arg0, long arg1) {
        }
    };
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * True only when messageType is smbChangePwd and the username matches the current phone
     * number, both compared ignoring case.
     */
    private boolean isChangePwdMessage(JSONObject relayxmppmsgJson) {
        if (relayxmppmsgJson != null) {
            String messageType = relayxmppmsgJson.optString("messageType");
            String currentUser = CloudManager.getInstance().getPhoneNumber();
            String changedUser = relayxmppmsgJson.optString("username");
            ClLogger.logDebug(TAG, "currentUser account is " + currentUser);
            ClLogger.logDebug(TAG, "changed user account is " + changedUser);
            return "smbChangePwd".equalsIgnoreCase(messageType)
                    && currentUser.equalsIgnoreCase(changedUser);
        }
        return false;
    }

    final void handleCameraOnline(JSONObject relayxmppmsgJson) {
        String did = relayxmppmsgJson.optString("deviceid");
        ClLogger.logDebug(TAG, "WebsocketManager invoke callback for CameraOnline did: " + did);
        // Online and offline share one dispatch: the device id is passed as both ids, with true
        // for online, along with P2pManager's own name map and listeners.
        P2pManager.getInstance().dispatchAliasChange(did, did, true, P2pManager.getInstance().getNameMap(),
                P2pManager.getInstance().getListeners());
    }

    final void handleCameraOffline(JSONObject relayxmppmsgJson) {
        String did = relayxmppmsgJson.optString("deviceid");
        ClLogger.logDebug(TAG, "WebsocketManager invoke callback for CameraOffline did: " + did);
        // Same as the online path but with false.
        P2pManager.getInstance().dispatchAliasChange(did, did, false, P2pManager.getInstance().getNameMap(),
                P2pManager.getInstance().getListeners());
    }

    final void handleAddNewCamera(JSONObject relayxmppmsgJson) {
        String did = relayxmppmsgJson.optString("deviceid");
        ClLogger.logDebug(TAG, "WebsocketManager invoke callback for AddNewCamera did: " + did);
        // The event payload is the device id, empty when the field is absent.
        P2pManager.getInstance().dispatchCameraMessage(P2pEventType.AddNewCamera, did);
    }

    final void handleAddNewCameraError(JSONObject relayxmppmsgJson) {
        String errorCode = relayxmppmsgJson.optString("errorcode");
        ClLogger.logDebug(TAG, "WebsocketManager invoke callback for add new camera error: " + errorCode);
        // The event carries the whole nested JSON; errorcode is read only for the log.
        P2pManager.getInstance().dispatchCameraMessage(P2pEventType.AddNewCameraError, relayxmppmsgJson);
    }

    final void handleDeleteCamera(JSONObject relayxmppmsgJson) {
        String did = relayxmppmsgJson.optString("deviceid");
        ClLogger.logDebug(TAG, "WebsocketManager invoke callback for delete deviceId: " + did);
        P2pManager.getInstance().dispatchCameraMessage(P2pEventType.DeleteCamera, did);
    }

    final void handleChangePassword(JSONObject relayxmppmsgJson) {
        ClLogger.logDebug(TAG, "WebsocketManager invoke callback for change password");
        // No payload; the message fields are not read.
        P2pManager.getInstance().dispatchCameraMessage(P2pEventType.ChangePassword, null);
    }

    final void handleDvrExpired(JSONObject relayxmppmsgJson) {
        String did = relayxmppmsgJson.optString("deviceid");
        ClLogger.logDebug(TAG, "WebsocketManager invoke callback for dvr expired: " + did);
        P2pManager.getInstance().dispatchCameraMessage(P2pEventType.ServiceExpired, did);
    }

    final void handleAccountRemoved(JSONObject relayxmppmsgJson) {
        String accountId = relayxmppmsgJson.optString("unifiedId");
        ClLogger.logDebug(TAG, "WebsocketManager invoke callback for account remove: " + accountId);
        // The payload is the unifiedId, empty when absent.
        P2pManager.getInstance().dispatchCameraMessage(P2pEventType.RemoveAccount, accountId);
    }

    final void handleDvrUpgrade(JSONObject relayxmppmsgJs) {
        String did = relayxmppmsgJs.optString("deviceid");
        String serviceId = relayxmppmsgJs.optString("serviceid");
        ClLogger.logDebug(TAG,
                String.format("CBHandleMessageEvent invoke callback for dvr upgrade: did=%s, serviceId=%s", did, serviceId));
        // serviceid is only logged; the event carries the device id.
        P2pManager.getInstance().dispatchCameraMessage(P2pEventType.ServiceUpgraded, did);
    }

    final void handleNotification(JSONObject relayxmppmsgJson) {
        String message = relayxmppmsgJson.optString("context");
        // Reads the key DeviceID with this capitalization, unlike the deviceid key used elsewhere;
        // optLong gives 0 when msgDateTime is missing.
        String srcId = relayxmppmsgJson.optString("DeviceID");
        String title = relayxmppmsgJson.optString("title");
        long time = relayxmppmsgJson.optLong("msgDateTime");
        ClLogger.logDebug(TAG, String.format("Received notification: srcId=[%s], title=[%s], message=[%s], time=[%s]", srcId, title, message, time));
        CameraNotificationInfo info = new CameraNotificationInfo(srcId, title, message, time);
        P2pManager.getInstance().dispatchCameraMessage(P2pEventType.CameraNotification, info);
    }

    /**
     * Returns null for an unknown client id.
     */
    public RelayConnection getConnection(String clientId) {
        synchronized (connections) {
            return connections.get(clientId);
        }
    }

    public int sendMessage(String ip, XmppMessage pMsg) {
        // Always looks up the manager's own clientId, and the ip reaches the connection unchanged.
        // Returns -1 when no connection is registered under that id; otherwise it returns the
        // connection's result, which is also -1 if the connection holds no handle.
        RelayConnection clientCon = this.getConnection(clientId);
        if (clientCon != null) {
            return clientCon.sendMessage(ip, pMsg);
        } else {
            ClLogger.logWarn(TAG, "send message failed because have not call connectDefaultWebsocket method");
            return -1;
        }
    }
}
