/*
 * Starts the native P2P layer on a background thread for a P2pManager and writes its progress into
 * the owner's shared fields. startInitThread spawns a thread that runs runInit. runInit marks the
 * owner as initializing, builds the client id, resolves the XMPP server address and calls
 * StartP2P. Only when StartP2P returns 0 and the run was not cancelled is the started wrapper
 * published to the owner and the state moved to 2. Otherwise the wrapper is stopped and the state
 * reset to 0.
 */
package com.v2.clsdk.p2p;

import android.content.Context;

import com.arcsoft.p2p.P2PWrapper;
import com.v2.clsdk.ClLogger;
import com.v2.clsdk.ServerConfig;
import com.v2.clsdk.api.ApiFactory;
import com.v2.clsdk.utils.PathUtils;

/**
 * Initialize the P2P
 */

class P2pInitializer {
    final P2pManager owner;
    private Thread initThread;
    /**
     * Checked once, after StartP2P returns, and reset to false on each new start.
     */
    private boolean cancelled;

    P2pInitializer(P2pManager owner) {
        this.owner = owner;
        cancelled = false;
    }

    public void startInitThread(final Context context, final String key) {
        cancelled = false;
        initThread = new Thread(new Runnable() {
            @Override
            public void run() {
                runInit(context, key);
            }
        }, "InitP2pThread");
        initThread.start();
    }

    final void runInit(Context context, String key) {
        ClLogger.logDebug("P2PMANAGER", "Start to initialize P2P");
        owner.state = 1;

        owner.clientId = P2pManager.buildClientId(context);
        int ret;
        P2PWrapper tmpWrapper = P2PWrapper.getInstance(new P2pCallbackHandler());

        if (ClLogger.getLogLevel() >= 2) {
            tmpWrapper.SetLogMode(true, false);
        }

        owner.xmppAddress = ApiFactory.getInstance().getXmppAddressService().getP2pAddress(context);
        ClLogger.logDebug("P2PMANAGER", "getXmppIPAddress is " + owner.xmppAddress);
        String ip = "";
        // These defaults are used when no address is resolved: an empty host with port 5222.
        int port = 5222;
        if (owner.xmppAddress != null) {
            ip = owner.xmppAddress.host;
            port = owner.xmppAddress.port;
        }

        ret = tmpWrapper.StartP2P(PathUtils.getFilesDir() + "cloud.ini", ServerConfig.getCaCertPath(), key, context,
                1, false, ip, port);

        if (ret != 0 || cancelled) {
            tmpWrapper.StopP2P();
            owner.state = 0;
            ClLogger.logDebug("P2PMANAGER", String.format("Start p2p failed, ret=[%s], cancel=[%s]", ret, cancelled));
            return;
        }

        // The wrapper is assigned only here, after a successful start, so the owner never holds a
        // wrapper whose StartP2P failed.
        owner.wrapper = tmpWrapper;
        owner.wrapper.HideOtherProductNode(true);
        owner.state = 2;
        ClLogger.logDebug("P2PMANAGER", "LogOn version: "+owner.getSdkVersion());
        ClLogger.logDebug("P2PMANAGER", "Init P2P successfully");
    }
}
