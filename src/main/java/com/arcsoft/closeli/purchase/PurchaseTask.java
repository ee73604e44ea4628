/*
 * Sends one settings request to a camera over XMPP and reports the answer. send looks the camera
 * up by id and builds the request, with the value only when one is given. It blocks on the reply
 * and returns the response code, or NO_DEVICE if there is no camera or no reply. Run as an async
 * task, it sends in the background and then calls deliver on the main thread. deliver calls each
 * result method of the callback in a fixed order.
 */
package com.arcsoft.closeli.purchase;

import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.xmpp.MessageResult;
import com.v2.clsdk.xmpp.SettingsRequest;
import com.v2.clsdk.xmpp.XmppMessageUtil;

import java.util.ArrayList;

/**
 * Sends one setting request (code, sub-code, value) to a camera and reports the camera's answer
 * to the listener on the main thread.
 */
class PurchaseTask extends BaseAsyncTask<Void, Void, Integer> {
    /** No camera of that id is known. */
    static final int NO_DEVICE = -1;

    private final String srcId;
    private final int code;
    private final int what;
    private final Object value;
    private final PurchaseCallback listener;

    PurchaseTask(String srcId, int code, int what, Object value, PurchaseCallback listener) {
        this.srcId = srcId;
        this.code = code;
        this.what = what;
        this.value = value;
        this.listener = listener;
    }

    /** Runs the request on the calling thread and returns the result code. */
    int send() {
        // An unknown camera id ends the request before anything is sent.
        CameraInfo camera = CameraManager.getInstance().getCameraInfo(srcId);
        if (camera == null) {
            return NO_DEVICE;
        }
        // A null value picks the two-argument request, with no value at all.
        SettingsRequest request = value == null ? new SettingsRequest(code, what)
                : new SettingsRequest(code, what, value);
        MessageResult result = XmppMessageUtil.sendMessage(camera, request);
        // A null MessageResult is reported with the same code as an unknown camera.
        return result == null ? NO_DEVICE : result.getResponse();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return send();
    }

    @Override
    protected void onPostExecute(Integer result) {
        deliver(result);
    }

    /**
     * Every result method is called, so a callback sees the outcome whichever method it overrides,
     * and one that overrides several gets it several times. A result of 0 then ends in
     * onCompleted(true) and onSuccess with an empty list. Any other code ends in
     * onCompleted(false) and onFailure(code, false).
     */
    void deliver(int result) {
        if (listener == null) {
            return;
        }
        listener.onResult(srcId, code, what, value, result);
        listener.onResponse(srcId, code, what, value, result);
        listener.onSaveResult(srcId, code, what, value, result);
        listener.onPurchaseResult(srcId, code, what, value, result);
        listener.onCallback(srcId, code, what, value, result);
        listener.onCompleted(result == 0);
        if (result == 0) {
            listener.onSuccess(new ArrayList<PrivarexProduct>());
        } else {
            listener.onFailure(result, false);
        }
    }
}
