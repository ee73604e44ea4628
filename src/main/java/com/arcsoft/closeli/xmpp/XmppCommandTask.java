/*
 * Pairs one message with a camera and a callback. doInBackground makes the single blocking
 * sendMessage call, and onPostExecute turns its MessageResult into calls on whichever callback
 * type the constructor received.
 */
package com.arcsoft.closeli.xmpp;

import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.xmpp.MessageResult;
import com.v2.clsdk.xmpp.XmppMessage;
import com.v2.clsdk.xmpp.XmppMessageUtil;

/**
 * Sends one message to a camera off the main thread and hands the camera's answer to the callback
 * on the main thread.
 */
public class XmppCommandTask extends BaseAsyncTask<Void, Void, MessageResult> {
    private final CameraInfo camera;
    private final XmppMessage message;
    private final XmppCallback callback;
    private final XmppCommandCallback commandCallback;

    public XmppCommandTask(CameraInfo camera, XmppMessage message, XmppCallback callback) {
        this.camera = camera;
        this.message = message;
        this.callback = callback;
        // Each constructor fills one callback and leaves the other null, so only one kind is told.
        this.commandCallback = null;
    }

    public XmppCommandTask(CameraInfo camera, XmppMessage message, XmppCommandCallback callback) {
        this.camera = camera;
        this.message = message;
        this.callback = null;
        this.commandCallback = callback;
    }

    @Override
    protected MessageResult doInBackground(Void... params) {
        return XmppMessageUtil.sendMessage(camera, message);
    }

    @Override
    protected void onPostExecute(MessageResult result) {
        // A null result counts as failure, the same as a non-zero response.
        boolean succeeded = result != null && result.getResponse() == 0;
        String srcId = camera != null ? camera.getSrcId() : null;
        if (callback != null) {
            // All four result methods are called in this order, then onCompleted, with the same
            // arguments; a null camera gives a null source id.
            callback.onResult(srcId, message, result);
            callback.onResponse(srcId, message, result);
            callback.onXmppResult(srcId, message, result);
            callback.onMessageResult(srcId, message, result);
            callback.onCompleted(succeeded);
        }
        if (commandCallback != null) {
            commandCallback.onSent(succeeded);
        }
    }
}
