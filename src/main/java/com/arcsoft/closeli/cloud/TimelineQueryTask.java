/*
 * Requests a camera's clip range from the cloud client and reports whether the request succeeded.
 * The request time is captured once at construction and the offset is always 0, so running execute
 * again repeats the same query.
 */
package com.arcsoft.closeli.cloud;

import com.arcsoft.closeli.CloudClientHolder;
import com.arcsoft.closeli.data.CameraDevice;
import com.v2.clsdk.BaseResult;
import com.v2.clsdk.api.callback.ResultCallback;

public class TimelineQueryTask
{
    private long requestTime;
    private long offset;
    private String key;
    private CameraDevice cameraInfo;
    
    TimelineQueryListener callback;

    public TimelineQueryTask(String key, CameraDevice cameraInfo, TimelineQueryListener callback)
    {
        this.key = key;
        this.cameraInfo = cameraInfo;
        this.callback = callback;
        this.requestTime = System.currentTimeMillis();
        this.offset = 0L;
    }

    public void execute()
    {
        CloudClientHolder.getInstance().requestClipRange(this.cameraInfo, this.offset, this.requestTime, new ResultCallback<BaseResult>() {
            @Override
            public void onResult(BaseResult paramAnonymousBaseResult) {
                // A null result produces no callback at all; success means code 0.
                if ((paramAnonymousBaseResult != null) && (TimelineQueryTask.this.callback != null)) {
                    boolean bool = paramAnonymousBaseResult.getCode() == 0;
                    TimelineQueryTask.this.callback.onQueryResult(TimelineQueryTask.this, bool, paramAnonymousBaseResult.getCode());
                }
            }
        });
    }
}
