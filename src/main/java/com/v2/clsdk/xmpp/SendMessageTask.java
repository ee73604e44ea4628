/*
 * Sends one XmppMessage to a camera and, when the message has a timeout, blocks the caller until a
 * matching reply arrives or the timeout passes. send picks WebSocket or P2PWrapper from the
 * camera's flags and then waits on the message's monitor. onMessage, fed by the P2pManager
 * listener, stores the reply and wakes it under that same monitor. Replies routed by
 * XmppMessageTask reach listeners on the main thread, so a wait on that thread cannot see them
 * before it times out.
 */
package com.v2.clsdk.xmpp;

import android.text.TextUtils;

import com.arcsoft.p2p.P2PWrapper;
import com.v2.clsdk.ClLogger;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.model.DownloadProgressInfo;
import com.v2.clsdk.p2p.P2pEventType;
import com.v2.clsdk.p2p.P2pListener;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.relay.WebsocketManager;

public class SendMessageTask {

    private String srcId;
    private CameraInfo cameraInfo;
    private XmppMessage message;
    /**
     * Result of the exchange, filled by send or by onMessage; it is never cleared, so one task
     * holds one result.
     */
    private MessageResult response;

    public SendMessageTask(CameraInfo cameraInfo, XmppMessage message) {
        this.cameraInfo = cameraInfo;
        this.message = message;
    }

    final P2pListener listener = new P2pListener() {
        @Override
        public void onDeviceStatus(String id) {

        }

        @Override
        public void onDeviceLost(String id) {

        }

        @Override
        public void onEvent(P2pEventType type, Object arg) {
            onMessage(type, arg);
        }
    };

    public MessageResult send() {
        if (cameraInfo == null || message == null) {
            return new XmppResponse(4097, "CameraInfo or request is null");
        }

        srcId = cameraInfo.getSrcId();

        ClLogger.logDebug("SENDXMPPMESSAGETASK", String.format("Send xmpp message task start: srcId=[%s], isRelayOnline=[%s], isP2POnline=[%s]",
                srcId, cameraInfo.isRelayOnline(), P2pManager.getInstance().isKnownId(srcId)));

        int response;
        String id = P2pManager.getInstance().resolveFullId(srcId);

        P2PWrapper wrapper = P2pManager.getInstance().getWrapper();
        String json = message.toJson();

        // Registered before the send so that a reply arriving ahead of the wait below is still
        // recorded.
        P2pManager.getInstance().addListener(listener);

        // A newly created camera tries WebSocket first and falls back to P2PWrapper only when that
        // returns nonzero. Other cameras use exactly one transport, chosen by isSupportWebsocket.
        if (cameraInfo.isCreatedJustNow()) {
            ClLogger.logDebug("SENDXMPPMESSAGETASK", String.format("Camera is created just now: srcId=[%s], msg=[%s]", srcId, json));
            response = WebsocketManager.getInstance().sendMessage(srcId, message);
            ClLogger.logDebug("SENDXMPPMESSAGETASK", String.format("Camera is created just now, send xmpp message via WebSocket result = [%s], srcId=[%s]", response, id));

            if (response != 0) {
                // No wrapper, or no resolved full id, gives the same failure code without any send
                // attempt.
                if (wrapper == null || TextUtils.isEmpty(id)) {
                    ClLogger.logDebug("SENDXMPPMESSAGETASK", String.format("Send xmpp message invalid args: wrapper=[%s], srcId=[%s]", wrapper, id));
                    response = -1879048193;
                } else {
                    response = wrapper.SendMessage(id, json, 30000, true, false);
                    ClLogger.logDebug("SENDXMPPMESSAGETASK", String.format("Camera is created just now, send xmpp message via P2PWrapper result = [%s], srcId=[%s]", response, id));
                }
            }
        } else {
            if (cameraInfo.isSupportWebsocket()) {
                response = WebsocketManager.getInstance().sendMessage(srcId, message);
                ClLogger.logDebug("SENDXMPPMESSAGETASK", String.format("Send xmpp message via Websocket, result = [%s], supportWebsocket:[%s]", response, cameraInfo.isSupportWebsocket()));
            } else {
                if (wrapper == null || TextUtils.isEmpty(id)) {
                    ClLogger.logDebug("SENDXMPPMESSAGETASK", String.format("Send xmpp message invalid args: wrapper=[%s], srcId=[%s]", wrapper, id));
                    response = -1879048193;
                } else {
                    response = wrapper.SendMessage(id, json, 30000, true, false);
                    ClLogger.logDebug("SENDXMPPMESSAGETASK", String.format("Send xmpp message via P2PWrapper, result = [%s], supportWebsocket:[%s]", response, cameraInfo.isSupportWebsocket()));
                }

            }
        }


        ClLogger.logDebug("SENDXMPPMESSAGETASK", String.format("Send xmpp message: srcId=[%s], result=[%s]", srcId, response));


        // A nonzero send result ends the exchange. The result is built from the outgoing json, so
        // it carries the sent request and sub-request with that code.
        if (response != 0) {
            this.response = new XmppResponse(response, json);
        } else {
            long timeout = message.getTimeout();
            // without a timeout no reply is awaited and the send counts as success
            if (timeout <= 0) {
                this.response = new XmppResponse(0, json);
            } else try {
                synchronized (message) {
                    ClLogger.logDebug("SENDXMPPMESSAGETASK", String.format("start to wait timeout=[%s]", timeout));
                    // Skipped when onMessage already stored a reply between the send and this
                    // point.
                    if (this.response == null) {
                        message.wait(timeout);
                    }
                }
            } catch (Exception e) {
                ClLogger.logWarnWithException("SENDXMPPMESSAGETASK", e, "IXmppResponse start() error");
            } finally {
                // Still null here means the timeout passed or the wait threw, for example on
                // interrupt; both give the timeout code.
                if (this.response == null) {
                    this.response = new XmppResponse(-1879048194, json);
                }
            }
        }


        // Removed on every path that reaches here, so later events no longer touch this task.
        P2pManager.getInstance().removeListener(listener);

        ClLogger.logDebug("SENDXMPPMESSAGETASK", String.format("result: response=[%s], request=[%s], subrequest=[%s]", this.response.getResponse(), this.response.getRequest(), this.response.getSubRequest()));
        return this.response;
    }

    /**
     * Runs on whatever thread listeners are called on. Setting events wake the waiter only when
     * both session and request equal the sent message's; for camera replies, request is the
     * responseRequest field. UpdatingCamera events wake it without any matching. DownloadProgress
     * for the same source id wakes it with a success result built from the sent message.
     */
    final void onMessage(P2pEventType type, Object arg) {
        if (type == P2pEventType.Setting
                && arg != null
                && arg instanceof MessageResult) {
            MessageResult response = (MessageResult) arg;
            // Example: a message with session 123 and request 1792 accepts a reply with msgSession
            // 123 and responseRequest 1792, and ignores one with msgSession 124.
            if (message.getSession() == response.getSession() && message.getRequest() == response.getRequest()) {
                synchronized (message) {
                    this.response = (MessageResult) arg;
                    message.notifyAll();
                }
            }
        } else if (type == P2pEventType.UpdatingCamera
                && XmppUpdateResponse.class.isInstance(arg)) {
            synchronized (message) {
                this.response = (XmppUpdateResponse) arg;
                message.notifyAll();
            }
        } else if (type == P2pEventType.DownloadProgress
                && DownloadProgressInfo.class.isInstance(arg)) {
            DownloadProgressInfo info = (DownloadProgressInfo) arg;
            if (srcId.equalsIgnoreCase(info.getSrcId())) {
                synchronized (message) {
                    this.response = new XmppResponse(0, message.toJson());
                    message.notifyAll();
                }
            }
        }
    }
}
