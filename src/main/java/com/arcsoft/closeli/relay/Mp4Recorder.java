/*
 * Wraps a native MP4 muxer behind one handle. init creates the handle, setLibrary fixes the output
 * location, startRecord and stopRecord bracket a recording, and release frees the handle. The
 * recording flag makes repeated start or stop calls do nothing, and the record callback fires once
 * per stop. Every method except init dereferences muxProxy, so init must run first.
 */
package com.arcsoft.closeli.relay;

import android.text.TextUtils;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.fullrelayjni.Mp4MuxProxy;
import com.arcsoft.fullrelayjni.TCPBufferCallback;

import java.io.File;

public class Mp4Recorder {

	private Mp4MuxProxy muxProxy;
	private RecordCallback callback;
	private String outputPath;
	private long handle;
	private boolean recording = false;

	static {
		// Native libraries are loaded once, when the class is first used; an Exception here is
		// only logged and class loading continues.
		try {
			Logger.log("Mp4MuxProxy", "Load libraries start");
			DeviceUtils.loadLibrary("mv3_platform");
			DeviceUtils.loadLibrary("mv3_common");
			DeviceUtils.loadLibrary("crypto.so");
			DeviceUtils.loadLibrary("gnustl_shared");
			DeviceUtils.loadLibrary("ssl.so");
			DeviceUtils.loadLibrary("audiobuffer");
			DeviceUtils.loadLibrary("tcpbuffer");
			Logger.log("Mp4MuxProxy", "Load libraries end");
		} catch (Exception e) {
			Logger.log("Mp4MuxProxy", "Load library exception: " + e.getMessage());
		}
	}

	public void init() {
		muxProxy = new Mp4MuxProxy();
		handle = muxProxy.AM_Mp4mux_Proxy_Init(0);
		outputPath = "";
	}

	public void release() {
		if (recording) {
			stopRecord();
		}
		outputPath = "";
		muxProxy.AM_mp4mux_proxy_uninit(handle);
		callback = null;
	}

	public long setLibrary(String path) {
		outputPath = path;
		muxProxy.AM_mp4mux_proxy_setlibrary(handle, path);
		return muxProxy.AM_mp4mux_proxy_getcb(handle);
	}

	public void startRecord(TCPBufferCallback tcpCallback,
			RecordCallback recordCallback) {
		if (!recording) {
			File mp4File = new File(outputPath);
			// Creates the directories named by outputPath before recording starts.
			mp4File.mkdirs();
			callback = recordCallback;
			if (tcpCallback != null) {
				muxProxy.SetTCPBufferCB(tcpCallback);
			}
			recording = true;
			muxProxy.AM_mp4mux_proxy_startrecord(handle);
		}
	}

	public String stopRecord() {
		if (!recording) {
			return "";
		} else {
			recording = false;
			String result = muxProxy.AM_mp4mux_proxy_stoprecord(handle);
			if (callback != null) {
				// Success means the native stop returned a non-empty string. The callback is
				// cleared so that a later stop does not notify again.
				callback.onRecordStopped(!TextUtils.isEmpty(result), result);
				callback = null;
			}
			return result;
		}
	}
	
	public boolean convertRawToMp4(String rawFile, String mp4File, TCPBufferCallback tcpCallback) {
		if (tcpCallback != null) {
			muxProxy.SetTCPBufferCB(tcpCallback);
		}
		return muxProxy.AM_mp4mux_proxy_startraw2mp4(handle, rawFile, mp4File);
	}
	
	public void cancelConvert() {
		muxProxy.AM_mp4mux_proxy_cancelraw2mp4(handle);
	}

}
