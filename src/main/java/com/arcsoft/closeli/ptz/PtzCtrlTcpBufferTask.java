/*
 * Sends an XmppMessage to a camera on a background thread through the TCP relay buffer that
 * TcpBufferManager returns for the given context and device. The device's srcId serves as the
 * address.
 */
package com.arcsoft.closeli.ptz;

import android.content.Context;
import android.os.AsyncTask;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.data.CameraDevice;
import com.v2.clsdk.relay.TcpBufferManager;
import com.v2.clsdk.xmpp.XmppMessage;

public class PtzCtrlTcpBufferTask extends AsyncTask<Void, Integer, Void> {

    private Context context;
    private CameraDevice deviceData;
    private XmppMessage source;

    public PtzCtrlTcpBufferTask(Context context, CameraDevice deviceData, XmppMessage source) {
        this.context = context;
        this.deviceData = deviceData;
        this.source = source;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return sendBuffer(voids);
    }

    /**
     * The params are unused and the task always returns null. The integer result of
     * sendXmppMessage is only logged, so callers get no retry and no failure signal.
     */
    protected Void sendBuffer(Void... params) {
        int ret = TcpBufferManager.getRelayBuffer(context, deviceData).sendXmppMessage(deviceData.getSrcId(), source);
        Logger.info("PTZCtrlTCPBufferTask", "send message result:" + ret);
        return null;
    }
}
