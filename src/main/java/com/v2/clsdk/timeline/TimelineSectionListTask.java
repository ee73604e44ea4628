/*
 * Pages through a device's timeline sections via the timeline API, giving each page to a
 * TimelineSectionListener and finishing with one onCompleted call. start refuses to run without a
 * listener, and requestSections sends the shared inParam. resultCallback turns each response into
 * TimelineSectionInfo objects, delivers them, and asks for the next page while both the server's
 * hasMore and the listener's shouldContinue are true. Each follow-up moves the window's end back
 * to the last section's start time. The cancelled flag turns any response into a silent finish.
 */
package com.v2.clsdk.timeline;

import com.v2.clsdk.ClLogger;
import com.v2.clsdk.api.ApiFactory;
import com.v2.clsdk.api.callback.ResultCallback;
import com.v2.clsdk.api.model.TimelineParam;
import com.v2.clsdk.model.TimelineSectionInfo;

import java.util.ArrayList;
import java.util.List;

public class TimelineSectionListTask {

	String srcId;
	boolean cancelled = false;
	/**
	 * Shared by every page request; lastTime and endTime change after each successful page.
	 */
	TimelineParam.InParam inParam = null;

    private TimelineParam.Version version;
    private String extraId;

	TimelineSectionListener listener;

	/**
	 * Non-positive page sizes fall back to 1000, so -1 requests 1000 sections per page. The window
	 * starts as given, with lastTime unset until a page is received.
	 */
	public TimelineSectionListTask(String srcId, long startTime, long endTime,
								   int pageSize, long channelId, String shareId, String extraId,
								   TimelineParam.Version version,
								   TimelineSectionListener listener) {
		this.srcId = srcId;
		this.listener = listener;

		inParam = new TimelineParam.InParam();
		inParam.deviceId = srcId;
		inParam.startTime = startTime;
		inParam.endTime = endTime;
		inParam.channelId = channelId;
		inParam.useHttps = true;
		inParam.shareId = shareId;

        if (pageSize > 0) {
            inParam.pageSize = pageSize;
        } else
        	inParam.pageSize = 1000;

        this.extraId = extraId;
        this.version = version;
	}

	public void start() {
		ClLogger.logDebug("GETTIMELINESECTIONLISTTASK", String.format("start, srcId=[%s]", srcId));

		// Without a listener the task ends here, without a request or any callback.
		if (this.listener == null) {
			ClLogger.logDebug("GETTIMELINESECTIONLISTTASK", "No callback to receive data.");
			return;
		}

        requestSections();
	}

    /**
     * Results arrive through resultCallback, which may call this again to fetch the next page.
     */
    final void requestSections() {
        ApiFactory.getInstance().getTimelineApi().getTimelineSectionList(inParam, extraId, version, resultCallback);
    }

    private ResultCallback<TimelineParam.OutParam> resultCallback =
            new ResultCallback<TimelineParam.OutParam>() {

        @Override
        public void onResult(TimelineParam.OutParam outParam) {
            if (!cancelled) {
                if (outParam != null && outParam.code == 0) {
                    // On the first page lastTime is still its default, since it is set only when
                    // paging continues.
                    ClLogger.logDebug("GETTIMELINESECTIONLISTTASK", String.format("startTime=[%s], LastTime=[%s]",
                            inParam.startTime, inParam.lastTime));
                    List<TimelineSectionInfo> result = new ArrayList<>();
                    // A null section list is handled as zero sections, and the empty result is
                    // still delivered.
                    int size = outParam.sections == null ? 0 : outParam.sections.size();
                    for (int i = 0; i < size; i++) {
                        // Each section carries this request's channel id and the download server
                        // from this page's response.
                        result.add(new TimelineSectionInfo(outParam.sections.get(i), inParam.channelId, outParam.downloadServer));
                    }
                    deliverSections(result);

                    logResult(outParam);
                    // page further back from the start time of the last section received
                    if (outParam.hasMore && listener.shouldContinue()) {
                        // When hasMore is true but the page is empty, no new cursor can be
                        // derived, so the task reports success instead of repeating the same
                        // window.
                        if (outParam.sections != null && !outParam.sections.isEmpty()) {
                            // For example, a last section starting at 9000 sets lastTime and
                            // endTime to 9000. The next request then spans startTime to 9000.
                            inParam.lastTime = outParam.sections.get(outParam.sections.size() - 1).startTime;
                            inParam.endTime = inParam.lastTime;
                            requestSections();
                        } else {
                            onFinished(true);
                        }
                    } else {
                        onFinished(true);
                    }
                } else  {
                    // The code is null when the API returned no result; either way the listener
                    // then gets false.
                    ClLogger.logDebug("GETTIMELINESECTIONLISTTASK", String.format("getTimelineSection result=[%s],srcId=[%s],start=[%s],end=[%s],"
                            , (outParam == null) ? null : outParam.code, inParam.deviceId,
                            inParam.startTime, inParam.lastTime));
                    onFinished(false);
                }
            } else { // cancelled
                ClLogger.logDebug("GETTIMELINESECTIONLISTTASK", String.format("stop callback, srcId=[%s]", srcId));
                // Goes through onFinished, which sees the flag and skips the listener.
                onFinished(false);
            }
        }
    };

    /**
     * Forwards only the first list; the callback passes exactly one.
     */
    private void deliverSections(List<TimelineSectionInfo>... values) {
        listener.onSectionsLoaded(values[0]);
    }

    /**
     * Ends the paging chain: success after the final page, failure after an error response. The
     * listener is not called when cancelled.
     */
    private void onFinished(boolean result) {
        ClLogger.logDebug("GETTIMELINESECTIONLISTTASK", String.format("end, srcId=[%s]", srcId));
        if (cancelled) {
            ClLogger.logDebug("GETTIMELINESECTIONLISTTASK", String.format("publishCompleted, task is cancelled, srcId=[%s]", srcId));
        } else {
            if (listener != null)
                listener.onCompleted(result);
        }
    }

    /**
     * Logs the server's echoed window, page size, hasMore flag and section count; a null result
     * produces no log.
     */
    private void logResult(TimelineParam.OutParam outParam) {
        if (outParam != null) {
            StringBuilder result = new StringBuilder();
            result.append("GetTimelineSectionResult: ");
            result.append(String.format("DeviceId=[%s], Start=[%s], End=[%s], Size=[%s], More=[%s]; ",
                    outParam.deviceId, outParam.startTime, outParam.endTime, outParam.pageSize, outParam.hasMore));
            if (outParam.sections != null)
                result.append(String.format("SectionInfoSize=[%s]; ", outParam.sections.size()));

            ClLogger.logDebug("GETTIMELINESECTIONLISTTASK", result.toString());
        }
    }

}
