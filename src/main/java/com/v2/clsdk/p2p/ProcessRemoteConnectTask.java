/*
 * Handles one incoming connection channel from a remote device on its own thread. process reads a
 * 4-byte command from the channel and, for the commands that carry one, a fixed-size payload. It
 * then posts a CameraMessage event with the source id, command and payload to P2pManager's primary
 * listeners on the main thread. A failed receive, a short read or an exception ends the task
 * without dispatching anything.
 */
package com.v2.clsdk.p2p;

import com.arcsoft.p2p.P2PWrapper;
import com.v2.clsdk.ClLogger;
import com.v2.clsdk.model.CameraMessageInfo;
import com.v2.clsdk.utils.ByteUtils;

class ProcessRemoteConnectTask {
    private String srcId;
    private long channelId;
    /**
     * Filled in by process and read when the event is built.
     */
    private int command;
    private Object payload;

    public ProcessRemoteConnectTask(String srcId, long channelId) {
        this.srcId = srcId;
        this.channelId = channelId;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                process();
            }
        },"ProcessRemoteConnectThread").start();
    }

    final void process() {
        ClLogger.logDebug("ProcessRemoteConnectTask", String.format("doInBackground, srcId=[%s]", srcId));

        P2PWrapper wrapper = P2pManager.getInstance().getWrapper();
        try {
            // Each receive waits up to 30 seconds for data.
            byte[] ret = wrapper.RecvData(channelId, 4, 30 * 1000);
            if (ret != null) {
                // The command needs all four bytes; a shorter reply is dropped and no event is
                // sent.
                if (ret.length < 4) {
                    ClLogger.logWarn("ProcessRemoteConnectTask", "received invalid length data: " + ret.length);
                    return;
                }
                command = (int)ByteUtils.bytesToLong(ret);
                // 1813 carries a 4-byte int payload and 1819 an 8-byte long; 2021 and unknown
                // commands read nothing more, so their event payload is null.
                if (command == 1813) {
                    ClLogger.logDebug("ProcessRemoteConnectTask", "push stub status command");
                    byte[] data = new byte[4];
                    if (wrapper.RecvDataWithBuf(channelId, data, 4, 30 * 1000)) {
                        IntValueHolder valueHolder = new IntValueHolder();
                        valueHolder.setValue(data);
                        payload = valueHolder.getValue();
                        ClLogger.logDebug("ProcessRemoteConnectTask", "Stub status: " + payload);
                    }
                } else if (command == 1819) {
                    ClLogger.logDebug("ProcessRemoteConnectTask", "push camera time command");
                    byte[] data = new byte[8];
                    if (wrapper.RecvDataWithBuf(channelId, data, 8, 30 * 1000)) {
                        LongValueHolder valueHolder = new LongValueHolder();
                        valueHolder.setValue(data);
                        payload = valueHolder.getValue();
                        ClLogger.logDebug("ProcessRemoteConnectTask", "camera time: " + payload);
                    }
                } else if (command == 2021) {
                    ClLogger.logDebug("ProcessRemoteConnectTask", "camera update status command");
                } else {
                    ClLogger.logWarn("ProcessRemoteConnectTask", "unknown command: " + command);
                }
            } else {
                ClLogger.logWarn("ProcessRemoteConnectTask", "can not recv data");
                return;
            }
        } catch (Exception e) {
            ClLogger.logWarnWithException("ProcessRemoteConnectTask", e, "process remove connect error");
            return;
        }
        // Reached only after a command was read. It then sends whatever command and
        // payload were set; payload stays null if no payload was read.
        P2pManager.getInstance().dispatchCameraMessage(P2pEventType.CameraMessage, new CameraMessageInfo(srcId, command, payload));
    }
}
