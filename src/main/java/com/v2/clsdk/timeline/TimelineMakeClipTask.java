/*
 * Prepares one synchronized clip request for a camera's time range and runs it through the
 * timeline API with the camera's region. The result is returned and also handed to the callback.
 * The clip title always ends in ".mp4": an empty name becomes the start time, e.g. 1600000 gives
 * "1600000.mp4". "door" becomes "door.mp4", "door.mp4" stays unchanged, and "door.MP4" becomes
 * "door.MP4.mp4" because the suffix check is case-sensitive.
 */
package com.v2.clsdk.timeline;

import android.text.TextUtils;

import com.v2.clsdk.ClLogger;
import com.v2.clsdk.api.ApiFactory;
import com.v2.clsdk.api.callback.ResultCallback;
import com.v2.clsdk.api.model.TimelineClipResult;
import com.v2.clsdk.api.model.TimelineParam;
import com.v2.clsdk.model.CameraInfo;

public class TimelineMakeClipTask {
	private TimelineParam.InParam inParam = null;
    private ResultCallback<TimelineClipResult> callback = null;
	private CameraInfo cameraInfo;

	public TimelineMakeClipTask(CameraInfo cameraInfo, String name,
								  long startTime,
								  long endTime, long channelId, ResultCallback<TimelineClipResult> callback) {
		this.cameraInfo = cameraInfo;

		inParam = new TimelineParam.InParam();
		inParam.deviceId = cameraInfo.getSrcId();
		inParam.channelId = channelId;
		inParam.startTime = startTime;
		inParam.endTime = endTime;
		inParam.nSynchronized = true;
		if (TextUtils.isEmpty(name))
			inParam.title = startTime + ".mp4";
		else
			inParam.title = (!name.endsWith(".mp4")) ? name + ".mp4" : name;
		inParam.useHttps = true;

		this.callback = callback;
	}

	public TimelineClipResult makeClip() {
		ClLogger.logDebug("TIMELINEMAKECLIPTASK", String.format("start, srcId=[%s], start=[%s], end=[%s], duration=[%s], name=[%s]"
		, cameraInfo.getSrcId(), inParam.startTime, inParam.endTime, (inParam.endTime - inParam.startTime), inParam.title));
		TimelineClipResult result = ApiFactory.getInstance().getTimelineApi().makeClip(inParam, cameraInfo.getRegion(), callback);

		// Logs the first file id when one exists; otherwise it logs null for a missing result or
		// the result's code.
		ClLogger.logDebug("TIMELINEMAKECLIPTASK", "result : " + ((result != null && result.fileIds != null && result.fileIds.length > 0)
				? result.fileIds[0] : ((result == null) ? result : result.getCode())));
		return result;
	}

}
