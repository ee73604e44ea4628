/*
 * Asks the user API for a share URL for one cloud file and passes it to a listener. execute sends
 * the request with the camera's region. The callback turns the result into a URL string, empty on
 * any failure, unless cancel was called first.
 */
package com.arcsoft.closeli.cloud;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.data.CameraDevice;
import com.v2.clsdk.api.ApiFactory;
import com.v2.clsdk.api.callback.ResultCallback;
import com.v2.clsdk.api.model.TimelineShareFileResult;

public class TimelineShareFileTask
{
    private String fileId;
    private CameraDevice cameraInfo;
    /**
     * Set by cancel and checked only when the result arrives, so the request itself still runs.
     */
    boolean cancelled = false;
    ShareFileListener listener;

    public TimelineShareFileTask(String fileId, CameraDevice cameraInfo, ShareFileListener listener)
    {
        this.fileId = fileId;
        this.cameraInfo = cameraInfo;
        this.listener = listener;
    }

    public void execute()
    {
        Logger.info("TimelineShareFileTask", String.format("doInBackground start, mFileId=[%s], email=[%s]", new Object[] { this.fileId, "tester@mail.example" }));
        ApiFactory.getInstance().getUserApi().shareFile("tester@mail.example", this.fileId, "", this.cameraInfo.getRegion(), new ResultCallback<TimelineShareFileResult>() {
            @Override
            public void onResult(TimelineShareFileResult paramAnonymousTimelineShareFileResult) {
                if (TimelineShareFileTask.this.cancelled) {
                    return;
                }
                String str = "";
                int i = 0;
                // A URL is accepted only when the result exists, its code is 0 and the URL is
                // non-empty; otherwise the listener receives an empty string.
                if ((paramAnonymousTimelineShareFileResult != null) && (paramAnonymousTimelineShareFileResult.getCode() == 0) && (paramAnonymousTimelineShareFileResult.shareUrl != null) && (!paramAnonymousTimelineShareFileResult.shareUrl.isEmpty())){
                    str = paramAnonymousTimelineShareFileResult.shareUrl;
                    // Logged as the total: 1 when a URL was obtained and 0 otherwise.
                    i = 1;
                }
                Logger.info("TimelineShareFileTask", String.format("doInBackground end, shareUrl=[%s], total=[%s]", new Object[] { str, Integer.valueOf(i) }));
                if (TimelineShareFileTask.this.listener != null)
                    TimelineShareFileTask.this.listener.onGetShareFileUrlCompleted(TimelineShareFileTask.this, str);
            }
        });
    }

    public void cancel()
    {
        cancelled = true;
    }
}
