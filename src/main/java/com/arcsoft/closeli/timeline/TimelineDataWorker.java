/*
 * Loads a camera's timeline, either from the cloud or page by page from its SD card, and forwards
 * the results to one TimelineDataListener. requestTimeline picks the source. The cloud path starts
 * two asynchronous requests, one for sections and one for events; their listeners report lists
 * with onTimelineList and completion with onSectionRange. The SD card path runs a loop of relay
 * calls that hands each page to onSdCardResult. The listener field is the state shared with those
 * callbacks and that loop. Clearing it with detachListener silences later callbacks and ends the
 * SD loop at its next check.
 */
package com.arcsoft.closeli.timeline;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.CloudClientHolder;
import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.timeline2.TimelineConverter;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.TimeFormatter;
import com.arcsoft.coreapi.sdk.LecamCloudDef;
import com.arcsoft.fullrelayjni.TimelineDef;
import com.v2.clsdk.ClLogger;
import com.v2.clsdk.api.model.TimelineParam;
import com.v2.clsdk.model.TimelineEventInfo;
import com.v2.clsdk.model.TimelineSectionInfo;
import com.v2.clsdk.relay.RelayStream;
import com.v2.clsdk.relay.TcpBufferManager;
import com.v2.clsdk.timeline.TimelineEventListener;
import com.v2.clsdk.timeline.TimelineSectionListener;

import java.util.List;

public class TimelineDataWorker {
    private CameraDevice device;
    /**
     * Volatile so that a clear made by detachListener is seen by the SD loop and the cloud
     * callbacks running elsewhere.
     */
    volatile TimelineDataListener listener;

    public TimelineDataWorker(CameraDevice device, TimelineDataListener listener) {
        this.device = device;
        this.listener = listener;
    }

    /**
     * Requests already started keep running. Their later results are dropped, and the SD loop
     * stops at its next check.
     */
    public void detachListener() {
        this.listener = null;
    }

    /**
     * For the SD card, the range is built from llEndTime alone, running from llEndTime to
     * TimeFormatter.getEndTime(llEndTime). llStartTime and appId are passed only on the cloud
     * path.
     */
    public void requestTimeline(long llStartTime, long llEndTime, String appId, boolean isSDCard) {
        if (isSDCard) {
            requestSdCardSections(llEndTime, TimeFormatter.getEndTime(llEndTime).longValue());
        } else {
            requestAllTimeline(llStartTime, llEndTime, appId);
        }
    }

    /**
     * Sections are requested from llEndTime and events from llStartTime, each up to
     * TimeFormatter.getEndTime of its own start, both with version V1. The two answers arrive
     * independently and are told apart by isEvent.
     */
    public void requestAllTimeline(long llStartTime, long llEndTime, String appId) {
        requestSectionData(llEndTime, TimeFormatter.getEndTime(llEndTime), appId, TimelineParam.Version.V1);
        requestEventData(llStartTime, TimeFormatter.getEndTime(llStartTime).longValue(), appId, TimelineParam.Version.V1);
    }

    /**
     * Blocks the calling thread until the last page arrives, a page fails, or the listener is
     * detached. Each page asks for at most 1000 sections.
     */
    public void requestSdCardSections(long llStartTime, long llEndTime) {
        TimelineDef.InTimeLineParam timelineInParam = new TimelineDef.InTimeLineParam();
        timelineInParam.szDeviveID = this.device.getSrcId();
        timelineInParam.llStartTime = llStartTime;
        timelineInParam.llEndTime = llEndTime;
        timelineInParam.ulChannelID = AppConfig.channelId;
        timelineInParam.llPageSize = 1000;
        // The first page is requested from llEndTime. Each later page moves this cursor to the
        // start time of the last section received.
        long llLastSectionTime = timelineInParam.llEndTime;
        RelayStream mBufWrapper = TcpBufferManager.getRelayBuffer(IPCamApplication.getAppContext(), this.device);
        // Without a relay buffer, the method returns without any listener call.
        if (mBufWrapper == null) {
            ClLogger.logInfo("CLTimelineDataWorker", "mBufWrapper is null ");
            return;
        }
        TimelineDef.OutTimeLineParam outTimeLineParam = null;
        // Page backwards through the SD card sections until the device reports no more
        while (this.listener != null) {
            String log = String.format("requestTimelineSDCardData\uff1aLastSectionTime=[%s]", new Object[]{Long.valueOf(llLastSectionTime)});
            ClLogger.logInfo("CLTimelineDataWorker", log);
            timelineInParam.llLastTime = llLastSectionTime;
            outTimeLineParam = new TimelineDef.OutTimeLineParam();
            int result = -1;
            int retryCount = 0;
            // result starts at -1, so the first attempt always runs, and each page gets up to
            // three attempts. Example: fail, fail, succeed leaves result 0 and retryCount 3, and
            // the loop goes on with that page.
            while (result != 0 && retryCount < 3) {
                if (this.listener == null) {
                    break;
                }
                result = mBufWrapper.getTimelineSectionList(timelineInParam, outTimeLineParam);
                ClLogger.logDebug("CLTimelineDataWorker", "requestTimelineSDCardData tcpBuffer ret is " + result);
                retryCount++;
                ClLogger.logDebug("CLTimelineDataWorker", "requestTimelineSDCardData tcpBuffer retryCount is " + retryCount);
            }
            // A detach during the retries ends the loop with no further callback.
            if (this.listener == null) {
                break;
            } else if (result != 0) {
                ClLogger.logInfo("CLTimelineDataWorker", "requestTimelineSDCardData failed result code is " + result);
                // A failure is tracked twice, once as type 2 and once with the raw result code.
                // The listener then gets onSectionRange for the requested range, just as after the
                // last page.
                IPCamApplication.getTracker().trackEvent("5_GET_TIMELINE_SECTION_SDCARD_DATA", "type", "2");
                IPCamApplication.getTracker().trackEvent("5_GET_TIMELINE_SECTION_SDCARD_DATA", "type", String.valueOf(result));
                // The field is copied to a local so detachListener cannot null it between the
                // check and the call.
                TimelineDataListener currentListener = this.listener;
                if (currentListener != null) {
                    currentListener.onSectionRange(llStartTime, llEndTime, false);
                }
                return;
            } else {
                IPCamApplication.getTracker().trackEvent("5_GET_TIMELINE_SECTION_SDCARD_DATA", "type", "1");
                TimelineDataListener currentListener = this.listener;
                if (currentListener != null) {
                    // Each page is converted to the LecamCloudDef form before delivery. isEvent is
                    // false for every SD page.
                    LecamCloudDef.OutTimeLineParam timelineRet = TimelineConverter.convertOutTimeLine(outTimeLineParam);
                    currentListener.onSdCardResult(timelineRet, false);
                }
                if (outTimeLineParam.sectionInfo != null) {
                    log = String.format("requestTimelineSDCardData\uff1asectionInfo size = %s", new Object[]{Integer.valueOf(outTimeLineParam.sectionInfo.length)});
                    ClLogger.logInfo("CLTimelineDataWorker", log);
                    for (int i = 0; i < outTimeLineParam.sectionInfo.length; i++) {
                        log = String.format("requestTimelineSDCardData\uff1astartTime = %s, endTime = %s", new Object[]{DeviceUtils.formatTime(outTimeLineParam.sectionInfo[i].llStartTime), DeviceUtils.formatTime(outTimeLineParam.sectionInfo[i].llEndTime)});
                        ClLogger.logInfo("CLTimelineDataWorker", log);
                    }
                }
                if (outTimeLineParam.bHasMore) {
                    log = String.format("requestTimelineSDCardData outParam.bHasMore=[%s]", new Object[]{Boolean.valueOf(outTimeLineParam.bHasMore)});
                    ClLogger.logInfo("CLTimelineDataWorker", log);
                    // A page that reports more data but carries no sections ends the method
                    // without onSectionRange.
                    if (outTimeLineParam.sectionInfo == null) {
                        return;
                    }
                    llLastSectionTime = outTimeLineParam.sectionInfo[outTimeLineParam.sectionInfo.length - 1].llStartTime;
                } else {
                    currentListener = this.listener;
                    if (currentListener != null) {
                        currentListener.onSectionRange(llStartTime, llEndTime, false);
                    }

                    return;
                }
            }
        }
    }

    public void requestEventData(final long llStartTime, final long llEndTime, String appId, TimelineParam.Version version) {
        // The cloud client calls back; each batch it delivers goes to onTimelineList with isEvent
        // true.
        CloudClientHolder.getInstance().getTimelineEvents(this.device.getSrcId(), llStartTime, llEndTime, 1000, "", appId, version, new TimelineEventListener() {
            @Override
            public void onEventsLoaded(List<TimelineEventInfo> eventInfos) {
                IPCamApplication.getTracker().trackEvent("5_GET_TIMELINE_EVENT_DATA", "type", "1");
                if (TimelineDataWorker.this.listener != null) {
                    TimelineDataWorker.this.listener.onTimelineList(eventInfos, true);
                }
            }

            @Override
            public void onCompleted(boolean success) {
                // On success the event range is reported with isEvent true. On failure the tracker
                // records type 2 and then -1, and the listener hears nothing.
                if (success) {
                    IPCamApplication.getTracker().trackEvent("5_GET_TIMELINE_EVENT_DATA", "type", "1");
                    if (TimelineDataWorker.this.listener != null) {
                        TimelineDataWorker.this.listener.onSectionRange(llStartTime, llEndTime, true);
                        return;
                    }
                    return;
                }
                IPCamApplication.getTracker().trackEvent("5_GET_TIMELINE_EVENT_DATA", "type", "2");
                IPCamApplication.getTracker().trackEvent("5_GET_TIMELINE_EVENT_DATA", "type", String.valueOf(-1));
            }

            @Override
            public boolean shouldContinue() {
                return true;
            }
        });
    }

    public void requestSectionData(final long llStartTime, final long llEndTime, String appId, TimelineParam.Version version) {
        // Works like requestEventData but for sections. Batches reach onTimelineList, and success
        // reports onSectionRange, both with isEvent false. A failure is only tracked.
        CloudClientHolder.getInstance().getTimelineSections(this.device.getSrcId(), llStartTime, llEndTime, 1000, "", appId, version, new TimelineSectionListener() {
            @Override
            public void onSectionsLoaded(List<TimelineSectionInfo> sectionInfos) {
                if (TimelineDataWorker.this.listener != null) {
                    TimelineDataWorker.this.listener.onTimelineList(sectionInfos, false);
                }
            }

            @Override
            public void onCompleted(boolean success) {
                if (success) {
                    if (TimelineDataWorker.this.listener != null) {
                        listener.onSectionRange(llStartTime, llEndTime, false);
                    }

                    IPCamApplication.getTracker().trackEvent("5_GET_TIMELINE_SECTION_DATA", "type", "1");
                    return;
                }
                IPCamApplication.getTracker().trackEvent("5_GET_TIMELINE_SECTION_DATA", "type", "2");
                IPCamApplication.getTracker().trackEvent("5_GET_TIMELINE_SECTION_DATA", "type", String.valueOf(-1));
            }

            @Override
            public boolean shouldContinue() {
                return true;
            }
        });
    }
}
