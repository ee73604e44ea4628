/*
 * Sends a camera control message to a device over peer-to-peer on an AsyncTask background thread.
 * It asks P2pManager for a handle keyed by srcId and wraps the message's JSON in a PtzCommand with
 * code 0xD200. It sends the frame through the P2PWrapper with a 15000 timeout argument, then
 * destroys the handle. The task always yields null, which onPostExecute hands to the onResult hook
 * on the main thread.
 */
package com.arcsoft.closeli.ptz;

import android.os.AsyncTask;

import com.arcsoft.closeli.Logger;
import com.arcsoft.p2p.P2PWrapper;
import com.arcsoft.util.ValueRangeException;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.xmpp.XmppMessage;

import java.io.UnsupportedEncodingException;

public class PtzCtrlP2PTask extends AsyncTask<String, Integer, Void> {

    private String srcId;
    private P2PWrapper p2pWrapper;
    private XmppMessage cmdSource;

    public PtzCtrlP2PTask(String srcId, P2PWrapper p2p, XmppMessage cmdSource) {
        this.srcId = srcId;
        this.p2pWrapper = p2p;
        this.cmdSource = cmdSource;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(String... params) {
        return sendCommand(params);
    }


    /**
     * The params are ignored; everything sent comes from the fields set in the constructor.
     */
    protected Void sendCommand(String... params) {

        Logger.info("PTZCtrlP2PTask", "PTZCtrlP2PTask start, srcId=" + srcId);

        P2pManager pm = P2pManager.getInstance();

        long handle = pm.getHandleFor(srcId);

        PtzCommand cmd = new PtzCommand(0xD200, cmdSource.toJson());

        try {

            byte[] content = cmd.toBytes();

            // A zero handle skips the send without any log or error, but the finally block still
            // passes that handle to destroyHandle.
            if (handle != 0) {

                // The send result is only logged, so a failed send is not reported to onResult.
                int result = p2pWrapper.SendData(handle, content, 15000, false);

                Logger.info("PTZCtrlP2PTask", "Send message ret: " + result);

            }

            return null;

        } catch (ValueRangeException e) {

            e.printStackTrace();

            return null;

        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();

            return null;

        } finally {

            // The finally block runs after a send and after either caught exception, so each run
            // releases the handle it obtained.
            pm.destroyHandle(handle);

        }

    }

    /**
     * An empty hook that subclasses can override. It runs on the main thread after the background
     * work, always with null.
     */
    protected void onResult(Void result) {
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        onResult(aVoid);
    }
}
