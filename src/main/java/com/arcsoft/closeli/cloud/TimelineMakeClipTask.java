/*
 * Asks the cloud client for a clip of a camera's recording between two times and reports the
 * outcome to a listener. Either constructor fixes the camera, the time span and an .mp4 file name.
 * Only the event-based constructor also supplies the context, record info and id that let execute
 * store the record in the local database. Each execute call fires one asynchronous request; its
 * callback may insert the record and then notifies the listener.
 */
package com.arcsoft.closeli.cloud;

import android.content.Context;

import com.arcsoft.closeli.CloudClientHolder;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.data.EventEntry;
import com.arcsoft.closeli.statistics.UmengEventTracker;
import com.arcsoft.closeli.utils.TimeFormatter;
import com.arcsoft.engine.data.RecordInfo;
import com.arcsoft.homelink.database.RecordVideoDao;
import com.v2.clsdk.api.callback.ResultCallback;
import com.v2.clsdk.api.model.TimelineClipResult;

public class TimelineMakeClipTask
{
    String srcId;
    private String fileName = "";

    TimelineMakeClipListener callback;

    private long startTime;
    private long endTime;
    RecordInfo dataSource;
    long dataId;
    Context context;
    boolean saveToDatabase = false;
    private CameraDevice cameraInfo;

    /**
     * Builds the file name from the formatted begin time; context, data source and id stay unset
     * and saveToDatabase stays false, so this form never writes to the database.
     */
    public TimelineMakeClipTask(Context context, CameraDevice cameraInfo, long beginTime, long endTime, boolean localRecord, TimelineMakeClipListener callback){
        this.srcId = cameraInfo.getSrcId();
        this.cameraInfo = cameraInfo;
        this.callback = callback;
        this.startTime = beginTime;
        this.endTime = endTime;
        fileName = TimeFormatter.formatFileName(context, beginTime) + ".mp4";
    }

    public TimelineMakeClipTask(Context context, EventEntry event, CameraDevice cameraInfo, TimelineMakeClipListener callback, boolean localRecord, RecordInfo dataSource, long dataId)
    {
        this.srcId = event.getDeviceId();
        this.cameraInfo = cameraInfo;
        this.callback = callback;
        this.startTime = event.getStartTime();
        this.endTime = event.getEndTime();
        // A formatted time that already ends in .mp4 is used as is, which avoids a doubled
        // extension.
        if (event.getFormattedTime().endsWith(".mp4"))
        {
            this.fileName = event.getFormattedTime();
        }
        else
        {
            this.fileName = (event.getFormattedTime() + ".mp4");
        }
        this.context = context;
        this.dataSource = dataSource;
        this.dataId = dataId;
        this.saveToDatabase = localRecord;
    }

    public void execute()
    {
        UmengEventTracker.trackPageStart("make_clip");
        // Without a camera the request is not sent and the listener is never called.
        if (this.cameraInfo == null)
        {
        	Logger.info("TimeLineMakeClipTask", "mCameraInfo is null");
            return;
        }
        
        CloudClientHolder.getInstance().getTimelineClip(cameraInfo, fileName, startTime, endTime, new ResultCallback<TimelineClipResult>() {
            @Override
            public void onResult(TimelineClipResult paramTimelineClipResult) {

            	Logger.info("TimeLineMakeClipTask", "timelineMakeClip result : " + paramTimelineClipResult.getCode());

                int i = paramTimelineClipResult.getCode();
                long[] arrayOfLong = paramTimelineClipResult.fileIds;
                // The database insert depends only on file ids being present and the local flag,
                // not on the result code.
                if ((arrayOfLong != null) && (TimelineMakeClipTask.this.saveToDatabase)) {
                    RecordVideoDao.insertRecord(TimelineMakeClipTask.this.context, TimelineMakeClipTask.this.srcId, TimelineMakeClipTask.this.dataSource, TimelineMakeClipTask.this.dataId);
                }
                // Code 0 alone decides success; the listener also gets the raw code and the ids,
                // which may be null.
                boolean bool = i == 0;
                if (TimelineMakeClipTask.this.callback != null)
                    TimelineMakeClipTask.this.callback.onMakeClipResult(TimelineMakeClipTask.this, bool, i, arrayOfLong);
            }
        });
    }
}
