/*
 * Drives a native audio buffer that captures microphone audio for talk-back to a camera. init
 * creates the proxy and native handle once, choosing sample rate and codec. start registers the
 * optional recorder callback, starts capture and, when an audio output pointer is given, attaches
 * the platform echo canceler to the recorder session. stop undoes these in reverse, and release
 * frees the native handle. start, stop and getDecibel check for a proxy and a non-zero handle and
 * only log when either is missing.
 */
package com.v2.clsdk.relay;

import android.media.audiofx.AcousticEchoCanceler;
import android.os.Build;

import com.arcsoft.fullrelayjni.AudioBufferCallback;
import com.arcsoft.fullrelayjni.AudioBufferProxy;
import com.v2.clsdk.ClLogger;

class AudioTalker {

    static {
        System.loadLibrary("audiobuffer");
        System.loadLibrary("mv3_mediarecorder");
    }

    /**
     * When true, init uses 48000 Hz and ignores the bitrate argument.
     */
    private static boolean useHighRate = false;

    /**
     * Native buffer handle from init; zero means init failed or was never called, and the guarded
     * methods then skip native work.
     */
    private long handle;
    private AudioBufferProxy proxy;
    /**
     * Optional recorder callback; it must be set before start to be registered with the native
     * buffer.
     */
    private AudioBufferCallback callback = null;

    private long audioSessionId = 0;
    private AcousticEchoCanceler echoCanceler = null;

    public void init(int bitrate, String iniPath) {
        ClLogger.logDebug("AUDIOTALKER", "AudioTalk init enter: " + iniPath);
        // Repeated init calls are ignored while a proxy exists, so changing the format needs
        // release first.
        if (proxy == null) {
            proxy = new AudioBufferProxy();
            if (useHighRate) {
                handle = proxy.AM_Audio_Buffer_Init(iniPath, 48000, 0x61616320);
            } else {
                // A bitrate of 2 picks the 8000 Hz setup; any other value, including 0, picks
                // 16000 Hz.
                if (bitrate == 2) {
                    // format 2, g711
                    handle = proxy.AM_Audio_Buffer_Init(iniPath, 8000, 0x37313161);
                } else {
                    // default, g726
                    handle = proxy.AM_Audio_Buffer_Init(iniPath, 16000, 0x37323620);
                }
            }
            ClLogger.logDebug("AUDIOTALKER", "init AudioBufferHandle: " + handle);
        }
        ClLogger.logDebug("AUDIOTALKER", "AudioTalk leave");
    }

    /**
     * After release the proxy is null, so start, stop and getDecibel only log until init runs
     * again.
     */
    public void release() {
        ClLogger.logDebug("AUDIOTALKER", "AudioTalk uninit enter");
        if (proxy != null) {
            if (handle != 0) {
                ClLogger.logDebug("AUDIOTALKER", "uninit AudioBufferHandle: " + handle);
                proxy.AM_Audio_Buffer_Uninit(handle);
            }
            proxy = null;
        }
        ClLogger.logDebug("AUDIOTALKER", "AudioTalk uninit leave");
    }

    public void setCallback(AudioBufferCallback callback) {
        this.callback = callback;
    }

    public void start(long audioOutputPointer) {
        ClLogger.logDebug("AUDIOTALKER", "AudioBufferProxy start enter");
        if (proxy != null) {
            if (handle != 0) {
                ClLogger.logDebug("AUDIOTALKER", "start AudioBufferHandle: " + handle);
                    ClLogger.logDebug("AUDIOTALKER", "EchoCanceler getAudioOutputPointer():" + audioOutputPointer);
                // Add_Recorder_Callback(true) here is paired with the false call in stop, under
                // the same callback check.
                if (callback != null) {
                    proxy.SetAudioBufferCB(callback);
                    proxy.AM_Audio_Buffer_Add_Recorder_Callback(handle, true);
                }
                ClLogger.logDebug("AUDIOTALKER", "AM_Audio_Buffer_Start: " + proxy.AM_Audio_Buffer_Start(handle, null, audioOutputPointer));
                // A zero output pointer skips echo cancellation entirely.
                if (audioOutputPointer != 0) {
                	ClLogger.logDebug("AUDIOTALKER", "EchoCanceler: system AcousticEchoCanceler start");
                	enableEchoCanceler();
                }
            } else {
                ClLogger.logDebug("AUDIOTALKER", "start AudioBufferHandle: " + handle);
            }
        } else {
            ClLogger.logDebug("AUDIOTALKER", "AudioBufferProxy == null");
        }
        ClLogger.logDebug("AUDIOTALKER", "AudioBufferProxy start leave");
        
    }

    /**
     * Reads the recorder's audio session id from the native buffer, so it expects a live proxy, as
     * start provides. The platform canceler is created only on API 16 or later, with a non-zero
     * session id and an available effect, and the setEnabled result is logged as a status code.
     */
    public void enableEchoCanceler() {
        // EchoCanceler setting
        audioSessionId = proxy.AM_Audio_Buffer_Get_Recorder_Audio_Sessionid(handle);
    	ClLogger.logDebug("AUDIOTALKER", "EchoCanceler start on audioSessionId:" + audioSessionId);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        	if (audioSessionId != 0 && AcousticEchoCanceler.isAvailable()) {
                echoCanceler = AcousticEchoCanceler.create((int) audioSessionId);
                if (echoCanceler != null) {
                	if(echoCanceler.getEnabled()) {
            			ClLogger.logDebug("AUDIOTALKER", "EchoCanceler getEnabled(): already enabled");
            		} else {
                    	ClLogger.logDebug("AUDIOTALKER", 
                    			String.format("EchoCanceler setEnable(true): %s"
                    					+ "[0:success,-5:invalid operation,-7:dead object]", 
                    					echoCanceler.setEnabled(true)));
                    	ClLogger.logDebug("AUDIOTALKER",
                    			String.format("EchoCanceler getEnabled() after setEnable(true): %s", 
                    					echoCanceler.getEnabled()));
                	}
                } else {
                	ClLogger.logDebug("AUDIOTALKER", "EchoCanceler create() failed!");
                }
            }
        }
    }
    
    /**
     * Turns the effect off if it is enabled, releases it and clears the field, so a second call
     * does nothing.
     */
    public void disableEchoCanceler() {
    	// release EchoCanceler
        if(echoCanceler != null) {
        	ClLogger.logDebug("AUDIOTALKER", 
        			String.format("EchoCanceler getEnabled() before release: %s", echoCanceler.getEnabled()));
        	ClLogger.logDebug("AUDIOTALKER", "EchoCanceler release!");
        	if(echoCanceler.getEnabled()) {
        		ClLogger.logDebug("AUDIOTALKER", 
                		String.format("EchoCanceler setEnable(false): %s"
                				+ "[0:success,-5:invalid operation,-7:dead object]", 
                				echoCanceler.setEnabled(false)));
        	}
        	ClLogger.logDebug("AUDIOTALKER", 
        			String.format("EchoCanceler getEnabled() after release: %s", echoCanceler.getEnabled()));
        	echoCanceler.release();
        	echoCanceler = null;
        }
    }

    public void stop() {
        ClLogger.logDebug("AUDIOTALKER", "AudioBufferProxy stop enter");
        if (proxy != null) {
            if (handle != 0) {
            	// Releases the echo canceler first, then stops the native buffer and removes the
            	// recorder callback registered in start.
            	disableEchoCanceler();
                ClLogger.logDebug("AUDIOTALKER", "stop AudioBufferHandle: " + handle);
                proxy.AM_Audio_Buffer_Stop(handle);
                if (callback != null) {
                    proxy.AM_Audio_Buffer_Add_Recorder_Callback(handle, false);
                }
            } else {
                ClLogger.logDebug("AUDIOTALKER", "stop AudioBufferHandle: " + handle);
            }
        } else {
            ClLogger.logDebug("AUDIOTALKER", "AudioBufferProxy == null");
        }
        ClLogger.logDebug("AUDIOTALKER", "AudioBufferProxy stop leave");
    }

    public long getHandle() {
        ClLogger.logDebug("AUDIOTALKER", "getAudioTalkerHandle: " + handle);
        return handle;
    }

    /**
     * Returns the native recorder decibel reading, or 0 when there is no proxy or the handle is
     * zero.
     */
    public long getDecibel() {
        long decibel = 0;
        ClLogger.logDebug("AUDIOTALKER", "getDecibel start enter");
        if (proxy != null) {
            if (handle != 0) {
                ClLogger.logDebug("AUDIOTALKER", "start getDecibel: " + handle);
                decibel = proxy.AM_Audio_Buffer_Get_Recorder_Audio_Decibel(handle);
            } else {
                ClLogger.logWarn("AUDIOTALKER", "start getDecibel: " + handle);
            }
        } else {
            ClLogger.logWarn("AUDIOTALKER", "getDecibelAudioBufferProxy == null");
        }
        ClLogger.logDebug("AUDIOTALKER", "getDecibel start leave");
        return decibel;
    }
}
