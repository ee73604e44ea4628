/*
 * Loads recording timeline data for one camera on its own background looper and passes the results
 * to the shared TimelineDataManager. start creates the thread and queues a one-time segment setup,
 * which builds the list of time regions and asks for the full look-back window. requestRange,
 * refresh and a runnable that repeats every 15 seconds post messages that handleMessage routes to
 * range loading or to a refresh of the manager's current boundaries. Range loading splits a
 * request across the known regions, then either asks the cloud loader for SD card sections,
 * reports the range directly, or fetches events and sections per region on two extra threads. The
 * cloud loader answers through the listener methods, which convert records, merge them and notify.
 * stop ends the thread, and a later start builds a new one.
 */
package com.arcsoft.closeli.timeline;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.cloud.TimelineDataManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.data.TimelineRoster;
import com.arcsoft.closeli.utils.TimeFormatter;
import com.arcsoft.closeli.widget.Timeline;
import com.arcsoft.coreapi.sdk.LecamCloudDef;
import com.v2.clsdk.ClLogger;
import com.v2.clsdk.api.ApiFactory;
import com.v2.clsdk.api.callback.ResultCallback;
import com.v2.clsdk.api.model.ShareIdToTokenResult;
import com.v2.clsdk.api.model.TimelineParam;
import com.v2.clsdk.model.TimelineEventInfo;
import com.v2.clsdk.model.TimelineSectionInfo;

import java.util.ArrayList;
import java.util.List;

public class TimelineWorker implements Handler.Callback, TimelineDataListener {
    /**
     * Message codes for segment setup, range loading and refresh; the handler code uses the same
     * literal values 100, 101 and 102.
     */
    private final int MSG_LOAD_SEGMENTS = 100;
    private final int MSG_LOAD_RANGE = 101;
    private final int MSG_REFRESH = 102;
    /**
     * Delay between automatic refreshes; periodicRefresh reposts itself through refresh(true) at
     * this interval.
     */
    private final long REFRESH_INTERVAL_MS = 15 * 1000L;
    /**
     * Non-null only between start and stop; the public entry points copy it to a local first and
     * do nothing when it is null.
     */
    private Handler handler;
    private HandlerThread workerThread;
    private CameraDevice camera;
    private TimelineRegionLoader localLoader;
    TimelineDataWorker cloudLoader;
    /**
     * Known time regions, each with its own cdsUrl; set on the worker thread by initSegments.
     * splitSegments treats them as sorted by time and non-overlapping.
     */
    private ArrayList<TimelineRegion> segments;
    private boolean active = true;
    /**
     * Pieces of the most recently requested range; loadRange replaces the whole list and
     * fetchPendingSegments hands it to its fetch threads.
     */
    ArrayList<TimelineRegion> pendingSegments = new ArrayList();
    private Runnable periodicRefresh = new Runnable() {
        @Override
        public void run() {
            TimelineWorker.this.refresh(true);
        }
    };

    public TimelineWorker(CameraDevice camera) {
        this.camera = camera;
        this.localLoader = new TimelineRegionLoader(this.camera);
        // The cloud loader gets this object as its listener, so its results come back through
        // onTimelineList, onSdCardResult and onSectionRange.
        this.cloudLoader = new TimelineDataWorker(this.camera, this);
    }

    public void start() {
        // The null handler check makes a second start before stop a no-op.
        if (this.handler == null) {
            this.workerThread = new HandlerThread("CLTimelineWorker");
            this.workerThread.start();
            this.handler = new Handler(this.workerThread.getLooper(), this);
            // The first job on the new thread is initSegments; the first automatic refresh follows
            // 15 seconds later.
            this.handler.sendEmptyMessage(100);
            this.handler.postDelayed(this.periodicRefresh, REFRESH_INTERVAL_MS);
        }
    }

    public void stop() {
        if (this.handler != null) {
            // A null token drops every queued message and runnable, including the pending periodic
            // refresh, before the thread is quit.
            this.handler.removeCallbacksAndMessages((Object) null);
            this.handler = null;
        }

        if (this.cloudLoader != null) {
            this.cloudLoader.detachListener();
        }

        if (this.workerThread != null) {
            this.workerThread.quit();
            this.workerThread = null;
        }

    }

    public void refresh(boolean continous) {
        // Does nothing while the camera is offline. Because periodicRefresh only reposts itself
        // through this method, an offline camera also ends the repeating chain until refresh(true)
        // is called again.
        if (this.camera == null || this.camera.isOnline()) {
            Handler h = this.handler;
            if (h != null) {
                // Removing the pending runnable first keeps a single periodic chain, even when
                // refresh is also called by hand.
                h.removeCallbacks(this.periodicRefresh);
                h.sendEmptyMessage(102);
            }

            if (continous && h != null) {
                h.postDelayed(this.periodicRefresh, REFRESH_INTERVAL_MS);
            }

        }
    }

    public void requestRange(long start, long end) {
        Handler h = this.handler;
        if (h != null) {
            // Only the newest range request stays queued; an older one that has not been handled
            // yet is discarded.
            h.removeMessages(101);
            Message msg = new Message();
            msg.what = 101;
            // The range travels as a decimal string such as "1000,5000", which handleMessage
            // splits back into two longs.
            msg.obj = start + "," + end;
            h.sendMessage(msg);
        }
    }

    /**
     * Builds one OutTimeLineParam from the cloud records. When byLecam is true, the records are
     * read as TimelineEventInfo, otherwise as TimelineSectionInfo. A null or empty list leaves
     * both arrays unset, and that empty param is still merged and announced.
     */
    @Override
    public <T> void onTimelineList(List<T> records, boolean byLecam) {
        LecamCloudDef.OutTimeLineParam param = new LecamCloudDef.OutTimeLineParam();
        int i;
        if (byLecam && records != null && records.size() > 0) {
            param.eventInfo = new LecamCloudDef.EventInfo[records.size()];
            // The param-level download server comes from the first record only; each event also
            // keeps its own server below.
            param.szDownloadServer = ((TimelineEventInfo) records.get(0)).getServer();

            for (i = 0; i < records.size(); ++i) {
                TimelineEventInfo tinfo = (TimelineEventInfo) records.get(i);
                LecamCloudDef.EventInfo info = new LecamCloudDef.EventInfo();
                info.szEventId = tinfo.getEventId();
                info.szName = tinfo.getName();
                // Event types map to fixed numeric type strings; any type not listed, including
                // null, becomes "-1".
                if (tinfo.getEventType() == com.v2.clsdk.model.EventInfo.EventType.Motion) {
                    info.szType = "1";
                } else if (tinfo.getEventType() == com.v2.clsdk.model.EventInfo.EventType.Sound) {
                    info.szType = "2";
                } else if (tinfo.getEventType() == com.v2.clsdk.model.EventInfo.EventType.Face) {
                    info.szType = "3";
                } else if (tinfo.getEventType() == com.v2.clsdk.model.EventInfo.EventType.OffByFR) {
                    info.szType = "6";
                } else if (tinfo.getEventType() == com.v2.clsdk.model.EventInfo.EventType.OffByManaul) {
                    info.szType = "7";
                } else if (tinfo.getEventType() == com.v2.clsdk.model.EventInfo.EventType.OffBySchedule) {
                    info.szType = "8";
                } else if (tinfo.getEventType() == com.v2.clsdk.model.EventInfo.EventType.Deleted) {
                    info.szType = "120";
                } else if (tinfo.getEventType() == com.v2.clsdk.model.EventInfo.EventType.Updating) {
                    info.szType = "121";
                } else {
                    info.szType = "-1";
                }
                info.szCKey = tinfo.getC_Key();
                info.llStartTime = tinfo.getStartTime();
                info.llEndTime = tinfo.getEndTime();

                try {
                    // A status that is not a number, including a null one, falls back to 0.
                    info.lStatus = Integer.parseInt(tinfo.getStatus());
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                    info.lStatus = 0;
                }

                info.szTag = tinfo.getTag();
                info.szDownloadServer = tinfo.getServer();
                info.szPersonId = tinfo.getEventId();
                param.eventInfo[i] = info;
            }
        } else if (records != null && records.size() > 0) {
            param.sectionInfo = new LecamCloudDef.SectionInfo[records.size()];
            param.szDownloadServer = ((TimelineSectionInfo) records.get(0)).getServer();

            for (i = 0; i < records.size(); ++i) {
                TimelineSectionInfo sinfo = (TimelineSectionInfo) records.get(i);
                LecamCloudDef.SectionInfo info = new LecamCloudDef.SectionInfo();
                info.szSectionId = sinfo.getSectionId();
                info.szCKey = sinfo.getC_Key();
                info.llStartTime = sinfo.getStartTime();
                info.llEndTime = sinfo.getEndTime();
                param.sectionInfo[i] = info;
            }
        }

        // Merging before notifying means the merged data is already in place when the change is
        // announced.
        TimelineDataManager.getInstance().mergeData(new TimelineRoster(param), byLecam);
        TimelineDataManager.getInstance().notifyParamChanged(param, byLecam);
    }

    @Override
    public void onSdCardResult(LecamCloudDef.OutTimeLineParam param, boolean isLecamSDCard) {
        // SD card results already arrive as an OutTimeLineParam, so they are merged and announced
        // without conversion.
        TimelineDataManager.getInstance().mergeData(new TimelineRoster(param), isLecamSDCard);
        TimelineDataManager.getInstance().notifyParamChanged(param, isLecamSDCard);
    }

    @Override
    public void onSectionRange(long start, long end, boolean isLecamSDCard) {
        TimelineDataManager.getInstance().notifyRangeChanged(start, end, isLecamSDCard);
    }

    /**
     * Runs on the worker thread. It returns false, so Handler then calls its own handleMessage,
     * which does nothing for a plain Handler.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Long start;
        switch (msg.what) {
            case 100:
                this.initSegments();
                break;
            case 101:
                // obj carries "start,end" as set by requestRange
                String parts = (String) msg.obj;
                String[] p = parts.split(",");
                // The first part is the start and the second is the end, in the order requestRange
                // wrote them.
                start = Long.valueOf(Long.valueOf(p[0]));
                Long end = Long.valueOf(Long.valueOf(p[1]));
                this.loadRange(start, end);
                break;
            case 102:
                this.checkPlaybackRecord();
        }

        return false;
    }

    /**
     * Runs once after each start, on the worker thread, before any range or refresh message can be
     * handled.
     */
    private void initSegments() {
        if (this.camera.isPrivateShare() && TextUtils.isEmpty(this.camera.getDescription())) {
            // A private share with no description first gets a token, which is stored as the
            // description.
            this.ensureShareToken();
        }

        // This goes back MAX_TIMELINE_DATE - 1 days from today's midnight (86400000 ms per day).
        // For example, a value of 7 gives midnight six days ago, so the window spans seven
        // calendar days ending now.
        long start = TimeFormatter.getDayStart(System.currentTimeMillis()) - ((long) (Timeline.MAX_TIMELINE_DATE - 1)) * 86400000L;
        long end = System.currentTimeMillis();
        if (AppConfig.isV1Api) {
            this.segments = new ArrayList();
            // With the V1 API a single region spans the whole window and uses the camera's region
            // URL.
            TimelineRegion region = new TimelineRegion(start, end, this.camera.getRegion());
            this.segments.add(region);
            ClLogger.logInfo("CLTimelineWorker", "camreaInfo regionUrl = " + this.camera.getRegion());
        } else {
            this.segments = this.localLoader.loadRegions();
        }

        // Equivalent to !expired || supportSdcard: an expired camera without SD card support skips
        // the initial range request.
        if (!this.camera.isExpired() || this.camera.isExpired() && this.camera.isSupportSdcard()) {
            this.requestRange(start, end);
        }

    }

    private void checkPlaybackRecord() {
        if (this.segments != null && this.segments.size() > 0) {
            // Uses the URL of the last region, which is the newest one when the regions are
            // sorted.
            String regionUrl = this.segments.get(this.segments.size() - 1).cdsUrl;
            long start;
            // A boundary of -1 means the manager has none yet, so the current time is used
            // instead.
            if (TimelineDataManager.getInstance().getStartBoundary() == -1L) {
                start = System.currentTimeMillis();
            } else {
                start = TimelineDataManager.getInstance().getStartBoundary();
            }

            long end;
            if (TimelineDataManager.getInstance().getEndBoundary() == -1L) {
                end = System.currentTimeMillis();
            } else {
                end = TimelineDataManager.getInstance().getEndBoundary();
            }

            // An expired camera reads SD card sections for the day containing end only when it is
            // SD capable, online and set to SD playback. Otherwise it just reports that day as a
            // non-SD range.
            if (this.camera.isExpired()) {
                if (this.camera.isExpired() && this.camera.isSupportSdcard() && this.camera.isOnline() && this.camera.isPlayRecordWithSDCard()) {
                    this.cloudLoader.requestSdCardSections(end, TimeFormatter.getDayEnd(end));
                } else {
                    TimelineDataManager.getInstance().notifyRangeChanged(end, TimeFormatter.getDayEnd(end), false);
                }
            } else if (this.camera.isSupportSdcard() && this.camera.getPlayRecordMode() == 2 || this.camera.getPlayRecordMode() != 0 && this.camera.isPlayRecordWithSDCard()) {
                if (this.camera.isOnline()) {
                    this.cloudLoader.requestSdCardSections(end, TimeFormatter.getDayEnd(end));
                } else {
                    TimelineDataManager.getInstance().notifyRangeChanged(end, TimeFormatter.getDayEnd(end), false);
                }
            } else if (AppConfig.isV1Api) {
                // V1 makes two requests: sections from end to the end of its day, and events from
                // start to the end of start's day.
                this.cloudLoader.requestSectionData(end, TimeFormatter.getDayEnd(end), regionUrl, TimelineParam.Version.V1);
                this.cloudLoader.requestEventData(start, TimeFormatter.getDayEnd(start), regionUrl, TimelineParam.Version.V1);
            } else {
                this.cloudLoader.requestTimeline(start, end, regionUrl, false);
            }

        }
    }

    /**
     * splitSegments needs a non-empty segments list, which this check guarantees.
     */
    private void loadRange(long start, long end) {
        if (this.segments != null && this.segments.size() > 0) {
            this.pendingSegments = this.splitSegments(start, end);
            this.fetchPendingSegments();
        }
    }

    private void fetchPendingSegments() {
        long start;
        long end;
        if (this.camera.isExpired()) {
            if (this.camera.isExpired() && this.camera.isSupportSdcard() && this.camera.isOnline() && this.camera.isPlayRecordWithSDCard()) {
                end = System.currentTimeMillis();
                // Unlike initSegments, this window is not aligned to midnight; it reaches back
                // MAX_TIMELINE_DATE - 1 full days from now.
                start = end - ((long) (Timeline.MAX_TIMELINE_DATE - 1)) * 86400000L;
                this.cloudLoader.requestSdCardSections(start, end);
            } else {
                end = System.currentTimeMillis();
                start = end - ((long) (Timeline.MAX_TIMELINE_DATE - 1)) * 86400000L;
                TimelineDataManager.getInstance().notifyRangeChanged(start, TimeFormatter.getDayEnd(end), false);
            }
        } else if (this.camera.isSupportSdcard() && this.camera.getPlayRecordMode() == 2 || this.camera.getPlayRecordMode() != 0 && this.camera.isPlayRecordWithSDCard()) {
            if (this.camera.isOnline()) {
                end = System.currentTimeMillis();
                start = end - ((long) (Timeline.MAX_TIMELINE_DATE - 1)) * 86400000L;
                this.cloudLoader.requestSdCardSections(start, end);
            } else {
                end = System.currentTimeMillis();
                start = end - ((long) (Timeline.MAX_TIMELINE_DATE - 1)) * 86400000L;
                TimelineDataManager.getInstance().notifyRangeChanged(start, TimeFormatter.getDayEnd(end), false);
            }
        } else if (this.pendingSegments != null && this.pendingSegments.size() > 0) {
            // segs holds the list as it is at this point. Within this class loadRange installs a
            // new list instead of editing this one, so a later request does not change what these
            // threads walk.
            final ArrayList<TimelineRegion> segs = this.pendingSegments;
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    long start;
                    long end;
                    // Walks from the last piece down to the first, which is newest first when the
                    // regions are in ascending order.
                    for (int i = segs.size() - 1; i >= 0; --i) {
                        start = segs.get(i).startTime;
                        end = segs.get(i).endTime;
                        final String regionUrl = segs.get(i).cdsUrl;
                        if (AppConfig.isV1Api) {
                            TimelineWorker.this.cloudLoader.requestEventData(start, end, regionUrl, TimelineParam.Version.V1);
                        } else {
                            // Events use V1 or V5 here, and sections below use V1 or V3; the two
                            // threads run side by side, each issuing one request per piece.
                            TimelineWorker.this.cloudLoader.requestEventData(start, end, regionUrl, TimelineParam.Version.V5);
                        }
                    }

                }
            })).start();
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = segs.size() - 1; i >= 0; --i) {
                        long start = segs.get(i).startTime;
                        long end = segs.get(i).endTime;
                        String regionUrl = segs.get(i).cdsUrl;
                        ClLogger.logInfo("CLTimelineWorker", "regionUrl = " + regionUrl);
                        if (AppConfig.isV1Api) {
                            TimelineWorker.this.cloudLoader.requestSectionData(start, end, regionUrl, TimelineParam.Version.V1);
                        } else {
                            TimelineWorker.this.cloudLoader.requestSectionData(start, end, regionUrl, TimelineParam.Version.V3);
                        }
                    }

                }
            })).start();
        }

    }

    // Cuts the requested range into pieces, one per known region it overlaps.
    private ArrayList<TimelineRegion> splitSegments(long fromStart, long toEnd) {
        ArrayList<TimelineRegion> list = new ArrayList();
        // A reversed range yields an empty list.
        if (toEnd < fromStart) {
            return list;
        } else {
            long actualStart;
            // A start before the first region is moved to that region's start.
            if (fromStart < this.segments.get(0).startTime) {
                actualStart = this.segments.get(0).startTime;
            } else {
                actualStart = fromStart;
            }

            long actualEnd = toEnd;

            int m;
            for (m = 0; m < this.segments.size(); ++m) {
                TimelineRegion region = this.segments.get(m);
                // A start matches a region's start but not its end, and the end test below matches
                // a region's end but not its start. So a point on a shared boundary picks the
                // later region for the start and the earlier one for the end.
                if (actualStart >= region.startTime && actualStart < region.endTime) {
                    break;
                }
                if (actualStart < region.startTime) {
                    actualStart = region.startTime;
                    break;
                }
            }
            // A start in a gap moves to the next region's start. A start after every region
            // becomes -1 and an end matched by no region becomes -2,
            // so two misses never compare equal in the m == n test. When both miss, m > n and
            // nothing is added.
            if (m >= this.segments.size()) {
                m = -1;
            }

            int n;
            for (n = this.segments.size() - 1; n >= 0; --n) {
                TimelineRegion region = this.segments.get(n);
                if (actualEnd > region.startTime && actualEnd <= region.endTime) {
                    break;
                }
            }
            if (n < 0) {
                n = -2;
            }

            // Example with regions A [0,100) and B [200,300): a request from 120 to 250 moves the
            // start to 200, giving m = n = 1 and one piece (200, 250, B's url).
            if (m == n) {
                String cdsURL = this.segments.get(m).cdsUrl;
                list.add(new TimelineRegion(actualStart, actualEnd, cdsURL));
            } else if (m < n) {
                // For a request from 50 to 250, m = 0 and n = 1. The first region yields (50, 100,
                // A's url), the last yields (200, 250, B's url), and any region in between is
                // added whole.
                for (int i = m; i <= n; ++i) {
                    long start2;
                    String cdsURL;
                    if (i == m) {
                        start2 = this.segments.get(i).endTime;
                        cdsURL = this.segments.get(i).cdsUrl;
                        list.add(new TimelineRegion(actualStart, start2, cdsURL));
                    } else if (i == n) {
                        start2 = this.segments.get(i).startTime;
                        cdsURL = this.segments.get(i).cdsUrl;
                        list.add(new TimelineRegion(start2, actualEnd, cdsURL));
                    } else {
                        start2 = this.segments.get(i).startTime;
                        long end2 = this.segments.get(i).endTime;
                        cdsURL = this.segments.get(i).cdsUrl;
                        list.add(new TimelineRegion(start2, end2, cdsURL));
                    }
                }
            }

            return list;
        }
    }

    /**
     * Only fills an empty description, so once a token is stored, later calls do nothing.
     */
    public void ensureShareToken() {
        if (this.camera != null && TextUtils.isEmpty(this.camera.getDescription())) {
            if (AppConfig.isV1Api) {
                // With the V1 API the current session token serves as the description.
                camera.setDescription(CloudManager.getSessionToken());

            } else {
                String shareId = this.camera.getShareId();
                // No callback is passed, so the outcome is read from the returned result.
                ShareIdToTokenResult result = ApiFactory.getInstance().getShareApi().getSharedCameraToken(shareId, (ResultCallback) null);
                // Only code 0 with a non-empty token stores it. Any other outcome leaves the
                // description empty, so a later call tries again.
                if (result != null && result.getCode() == 0) {
                    if (!TextUtils.isEmpty(result.token)) {
                        this.camera.setDescription(result.token);
                    } else {
                        ClLogger.logInfo("CLTimelineWorker", "share token is empty : " + result.userid);
                    }
                } else {
                    ClLogger.logDebug("CLTimelineWorker", "getSharedCameraToken result:" + result);
                }
            }
        }

    }
}
