/*
 * Pulls timeline events for one device from the timeline API one page at a time, passing each page
 * to a TimelineEventListener and ending with a single onCompleted call. start checks for a
 * listener and sends the first request. resultCallback converts and delivers each page. While the
 * server reports more and the listener agrees, it moves the shared inParam window back and
 * requests again. The cancelled flag is checked on every response and again in onFinished; when
 * set, it suppresses onCompleted.
 */
package com.v2.clsdk.timeline;

import com.v2.clsdk.ClLogger;
import com.v2.clsdk.api.ApiFactory;
import com.v2.clsdk.api.callback.ResultCallback;
import com.v2.clsdk.api.model.TimelineParam;
import com.v2.clsdk.model.TimelineEventInfo;

import java.util.ArrayList;
import java.util.List;

public class TimelineEventListTask {
	String srcId;
	boolean cancelled = false;
    /**
     * Reused for every page request; the callback rewrites lastTime and endTime between pages.
     */
    TimelineParam.InParam inParam = null;

    private TimelineParam.Version version;
    private String extraId;

    TimelineEventListener listener;
    
    /**
     * A pageSize of zero or less becomes 1000, so 0 or -5 both request 1000 events per page.
     * lastTime is left unset here and is filled in only after the first page arrives.
     */
    public TimelineEventListTask(String srcId, long startTime, long endTime,
                                 int pageSize, long channelId, String shareId, String extraId,
                                 TimelineParam.Version version,
                                 TimelineEventListener listener) {
        this.srcId = srcId;
        this.listener = listener;

        inParam = new TimelineParam.InParam();
        if (pageSize > 0) {
            inParam.pageSize = pageSize;
        } else
        	inParam.pageSize = 1000;
        inParam.deviceId = srcId;
        inParam.startTime = startTime;
        inParam.endTime = endTime;
        inParam.channelId = channelId;
        inParam.useHttps = true;
        inParam.shareId = shareId;

        this.extraId = extraId;
        this.version = version;
	}

    public void start() {
        ClLogger.logDebug("GETTIMELINEEVENTLISTTASK", String.format("start, srcId=[%s]", srcId));

        // With no listener, no request is sent and nothing is reported.
        if (this.listener == null) {
            ClLogger.logDebug("GETTIMELINEEVENTLISTTASK", "No callback to receive data.");
            return;
        }

        requestEvents();
    }

    /**
     * The response comes back through resultCallback, which may call this again for the next page.
     */
    final void requestEvents() {
        ApiFactory.getInstance().getTimelineApi().getTimelineEventList(inParam, extraId, version, resultCallback);
    }

    private ResultCallback<TimelineParam.OutParam> resultCallback =
            new ResultCallback<TimelineParam.OutParam>() {

        @Override
        public void onResult(TimelineParam.OutParam outParam) {
            if (!cancelled) {
                if (outParam != null && outParam.code == 0) {
                    List<TimelineEventInfo> result = new ArrayList<>();
                    // A null event list counts as an empty page, and an empty list is still
                    // delivered to the listener.
                    int size = outParam.events == null ? 0 : outParam.events.size();
                    for (int i = 0; i < size; i++) {
                        // Each event is wrapped with this request's channel id and the download
                        // server returned with this page.
                        result.add(new TimelineEventInfo(outParam.events.get(i), inParam.channelId, outParam.downloadServer));
                    }
                    deliverEvents(result);

                    logResult(outParam);
                    // page further back from the start time of the last event received
                    if (outParam.hasMore && listener.shouldContinue()) {
                        // With no events there is no last start time for a new cursor, so the task
                        // ends successfully rather than re-sending the same window.
                        if (outParam.events != null && !outParam.events.isEmpty()) {
                            // For example, if the last event starts at 1500, both lastTime and
                            // endTime become 1500. The next page then covers startTime up to 1500.
                            inParam.lastTime = outParam.events.get(outParam.events.size() - 1).startTime;
                            inParam.endTime = inParam.lastTime;
                            requestEvents();
                        } else {
                            onFinished(true);
                        }
                    } else {
                        onFinished(true);
                    }
                } else {

                    // Logs the server code, or null when no result came back, before reporting
                    // failure.
                    ClLogger.logDebug("GETTIMELINEEVENTLISTTASK", String.format("getTimelineEvent result=[%s],srcId=[%s],start=[%s],end=[%s],",
                            (outParam == null) ? null : outParam.code, inParam.deviceId,
                            inParam.startTime, inParam.lastTime));
                    onFinished(false);
                }
            } else { // cancelled
                ClLogger.logDebug("GETTIMELINEEVENTLISTTASK", String.format("stop callback, srcId=[%s]", srcId));
                // When cancelled, onFinished only logs and does not notify the listener.
                onFinished(false);
            }
        }
    };

    /**
     * Only the first list passed is delivered; the callback always passes exactly one.
     */
    private void deliverEvents(List<TimelineEventInfo>... values) {
        listener.onEventsLoaded(values[0]);
    }

    /**
     * Runs once at the end of the paging chain. It reports true after the last successful page and
     * false after an error, unless the task is cancelled.
     */
    private void onFinished(boolean result) {
        ClLogger.logDebug("GETTIMELINEEVENTLISTTASK", String.format("end, srcId=[%s]", srcId));

        if (cancelled) {
            ClLogger.logDebug("GETTIMELINEEVENTLISTTASK", String.format("onPostExecute, task is cancelled, srcId=[%s]", srcId));
        } else {
            if (listener != null)
                listener.onCompleted(result);
        }
    }

    /**
     * Prints the paging fields echoed by the server; nothing is logged for a null result.
     */
    private void logResult(TimelineParam.OutParam outParam) {
        if (outParam != null) {
            StringBuilder result = new StringBuilder();
            result.append("GetTimelineEventResult: ");
            result.append(String.format("DeviceId=[%s], Start=[%s], End=[%s], Size=[%s], More=[%s]; ",
                    outParam.deviceId, outParam.startTime, outParam.endTime, outParam.pageSize, outParam.hasMore));
            if (outParam.events != null)
                result.append(String.format("EventInfoSize=[%s]; ", outParam.events.size()));

            ClLogger.logDebug("GETTIMELINEEVENTLISTTASK", result.toString());
        }
    }

}
