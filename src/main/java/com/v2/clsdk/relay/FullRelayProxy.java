/*
 * Connects one camera's live stream to talk-back audio and relay events. The constructor picks a
 * shared stream from TcpBufferManager and starts playback: P2P when full relay is not allowed,
 * otherwise a four-channel or plain relay buffer. Audio capture is added to that stream through an
 * AudioTalker created on first use. Native TCP buffer callbacks are forwarded to the current
 * RelayListener, and P2P camera messages for the same source id supply a stream start time.
 * destroy must come last: it unregisters the P2P listener, stops and frees audio, then stops
 * playback and drops the stream.
 */
package com.v2.clsdk.relay;

import android.content.Context;

import com.arcsoft.fullrelayjni.AudioBufferCallback;
import com.arcsoft.fullrelayjni.TCPBufferCallback;
import com.v2.clsdk.ClLogger;
import com.v2.clsdk.utils.PathUtils;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.model.CameraMessageInfo;
import com.v2.clsdk.p2p.P2pEventType;
import com.v2.clsdk.p2p.P2pListener;
import com.v2.clsdk.p2p.P2pManager;

public class FullRelayProxy {
    private static final String audioTalkUrl = String.format("mqtt://mediatype=audio&audiotype=925970785&samplerate=%s&channel=1&bitspersample=16", "8000");

    private RelayStream tcpBuffer;
    /**
     * Set only by startAudioTalkerWithListener with a non-null listener; a later call with null
     * keeps the earlier one.
     */
    AudioBufferListener audioListener;
    RelayListener eventListener;
    /**
     * Latest code from HandleTCPBufferCB, starting at 0; it is replayed to the listener whenever
     * audio talk starts.
     */
    int lastResult = 0;

    private CameraInfo cameraInfo;

    /**
     * Filled from a P2P camera message of type 1819 and used by getStreamTime once p2pStarted is
     * set.
     */
    private long p2pStartTime = 0;
    private boolean p2pStarted = false;

    protected FullRelayProxy(Context context, CameraInfo info, boolean fourChannel, boolean isP2p) {

        cameraInfo = info;

        ClLogger.logDebug("FULLRELAYPROXY", String.format("Create full relay proxy, srcId=[%s], id=[%s], p2p=[%s]", info.getSrcId(), info.getDvrStatus(), isP2p));

        // Only the P2P path registers for P2P events, though destroy removes the listener in every
        // case.
        if (isP2p) {
            P2pManager.getInstance().addListener(eventHandler);
            tcpBuffer = TcpBufferManager.getP2pBuffer(context, info);
        } else {
            if (fourChannel) {
                tcpBuffer = TcpBufferManager.getFourChannelBuffer(context, info);
            } else {
                tcpBuffer = TcpBufferManager.getRelayBuffer(context, info);
            }
        }

        tcpBuffer.startPlayback();
    }

    public FullRelayProxy(Context context, CameraInfo info, boolean fourChannel) {
        // P2P is chosen exactly when the camera does not allow full relay.
        this(context, info, fourChannel, !info.allowFullRelay());
    }

    public String getStreamUrl() {
        return tcpBuffer.getPlayUrl();
    }

    /**
     * Returns the P2P start time once a start message has arrived; otherwise returns -1 when there
     * is no stream, or the camera time the stream reports.
     */
    public long getStreamTime() {
        if (p2pStarted) {
            // we have special p2p start time
            return p2pStartTime;
        } else if (tcpBuffer == null) {
            return -1;
        } else {
            return tcpBuffer.getIpCameraTime();
        }
    }

    public void sendAudio(long audioOutputPointer) {
        startAudioTalkerWithListener(audioOutputPointer, null);
    }

    public void startAudioTalkerWithListener(long audioOutputPointer, AudioBufferListener listener) {
        ClLogger.logDebug("FULLRELAYPROXY", "startAudioTalker enter");

        if (tcpBuffer != null) {
            // The talker is created and initialised once, with the camera's audio format and the
            // ini file under the app files directory, and is kept until destroy.
            if (audioTalker == null) {
                audioTalker = new AudioTalker();
                audioTalker.init(cameraInfo.getAudioFormat(), PathUtils.getFilesDir() + "ArcPlugin.ini");
            }

            if (listener != null) {
                audioListener = listener;
                audioTalker.setCallback(audioCallback);
            }

            audioTalker.start(audioOutputPointer);
            ClLogger.logDebug("FULLRELAYPROXY", "add audio buffer");

            // Replays the last relay result so a listener learns the current state without waiting
            // for a new callback.
            if (eventListener != null) {
                eventListener.onRelayResult(lastResult);
            }

            // The stream is attached to the started talker's native handle, and its callbacks are
            // routed back through tcpCallback.
            tcpBuffer.setCallback(tcpCallback);
            tcpBuffer.addAudioBuffer(audioTalker.getHandle());
        } else {
            ClLogger.logDebug("FULLRELAYPROXY", "mTcpBufferProxy == null, please init first");
        }

        ClLogger.logDebug("FULLRELAYPROXY", "startAudioTalker leave");
    }

    public void stopCapture() {
        ClLogger.logDebug("FULLRELAYPROXY", "stopAudioTalker enter");

        // Detaches audio from the stream before stopping capture; the talker itself is kept for a
        // later start.
        if (audioTalker != null) {
            tcpBuffer.removeAudioBuffer();
            audioTalker.stop();
            ClLogger.logDebug("FULLRELAYPROXY", "mAudioTalker stopped");
        } else {
            ClLogger.logDebug("FULLRELAYPROXY", "mAudioTalker == null");
        }

        ClLogger.logDebug("FULLRELAYPROXY", "stopAudioTalker leave");
    }

    private AudioTalker audioTalker;

    /**
     * Returns the talker's current decibel reading, or 0 before any audio talk has started.
     */
    public long getOutputPointer() {
        return audioTalker == null ? 0 : audioTalker.getDecibel();
    }

    public void destroy() {
        ClLogger.logDebug("FULLRELAYPROXY", "uninit enter");
        P2pManager.getInstance().removeListener(eventHandler);

        stopCapture();
        if (audioTalker != null) {
            audioTalker.release();
            audioTalker = null;
        }

        tcpBuffer.stopPlayback();
        tcpBuffer = null;
        ClLogger.logDebug("FULLRELAYPROXY", "uninit leave");
    }

    public void setEventListener(RelayListener list) {
        // Re-registers tcpCallback only when the listener changes; passing the same listener again
        // does nothing.
        if (eventListener != list) {
            eventListener = list;
            tcpBuffer.setCallback(tcpCallback);
        }
    }

    public void clearEventListener() {
        eventListener = null;
    }

    private TCPBufferCallback tcpCallback = new TCPBufferCallback() {
        @Override
        public void HandleTCPBufferCB(int i, String s) {
            ClLogger.logDebug("FULLRELAYPROXY", "HandleTCPBufferCB result: " + i);
            lastResult = i;
            if (eventListener != null) {
                eventListener.onRelayResult(lastResult);
            }
        }

        @Override
        public void HandleTCPBufferCBUserData(int i, long l) {
            ClLogger.logDebug("FULLRELAYPROXY", String.format("HandleTCPBufferCBUserData, type=[%s], code=[%s] ", i, l));
        }

        @Override
        public void HandleTCPBufferCBCommon(String s) {
            ClLogger.logDebug("FULLRELAYPROXY", String.format("HandleTCPBufferCBCommon, type=[%s]", s));
            if (eventListener != null) {
                eventListener.onRelayCommon(s);
            }
        }

        @Override
        public void HandleTCPBufferCBType(int type, int code, String s1) {
            ClLogger.logDebug("FULLRELAYPROXY", String.format("HandleTCPBufferCBTypeUserData, type=[%s], code=[%s], srcId=[%s]", type, code, s1));
            if (eventListener != null) {
                eventListener.onRelayType(type, code);
            }
        }
    };

    private P2pListener eventHandler = new P2pListener() {

        @Override
        public void onDeviceStatus(String s) {
        }

        @Override
        public void onDeviceLost(String deviceId) {
        }

        @Override
        public void onEvent(P2pEventType eventType, Object data) {
            handleP2pEvent(eventType, data);
        }
    };

    /**
     * Accepts only CameraMessage events carrying a CameraMessageInfo whose source id matches this
     * camera, ignoring case. A value that does not parse as a long is logged and leaves the
     * earlier start time and flag unchanged.
     */
    private void handleP2pEvent(P2pEventType eventType, Object data) {
        if (eventType == P2pEventType.CameraMessage && CameraMessageInfo.class.isInstance(data)) {
            CameraMessageInfo msg = (CameraMessageInfo) data;
            if(cameraInfo.getSrcId().equalsIgnoreCase(msg.getSrcId())) {

                if (msg.getType() == 1819) {
                    // p2p start data
                    try {
                        p2pStartTime = Long.parseLong(String.valueOf(msg.getValue()));
                        p2pStarted = true;
                    } catch (NumberFormatException ex) {
                        ClLogger.logDebug("FULLRELAYPROXY", String.format("Can not parse p2p start time: msg=[%s]", ex.getMessage()));
                    }
                }
            }
        }
    }

    private AudioBufferCallback audioCallback = new AudioBufferCallback() {
        @Override
        public void HandleAudioBufferCB(byte[] buffer, int len, int nOffset, int nDecibel) {
            // Logs only when the length is a multiple of 1000, such as 2000 but not 1500.
            if (len % 1000 == 0) {
                ClLogger.logDebug("FULLRELAYPROXY", String.format("Rec AudioBuffer data len:%s, start:%d, duration:%d, type: %d",
                        buffer.length, len, nOffset, nDecibel));
            }
            if (audioListener != null) {
                audioListener.onAudioBuffer(buffer, len, nOffset, nDecibel);
            }
        }
    };
}
