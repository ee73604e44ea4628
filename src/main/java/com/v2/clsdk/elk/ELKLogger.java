/*
 * Builds per-event log records from a shared template and hands them, as JSON, to LogQueue. The
 * constructor fills baseLog with fixed version fields, mid 0 and level 2. init adds uin, module,
 * flavors and device info and must run first, since logEvent drops events while context is null.
 * getOrCreateLog keeps one record per event id until logEvent stamps it, queues its JSON and
 * removes it. startWorkers starts the uploader and file-writer threads and asks the server for its
 * clock, which sets the offset carried into later copies.
 */
package com.v2.clsdk.elk;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.v2.clsdk.ClLogger;
import com.v2.clsdk.api.ApiFactory;
import com.v2.clsdk.api.callback.ResultCallback;
import com.v2.clsdk.elk.model.ELKDeviceInfo;
import com.v2.clsdk.elk.model.ELKLog;
import com.v2.clsdk.elk.model.ELKRequestResult;
import com.v2.clsdk.elk.model.GetLogInfoResult;
import com.v2.clsdk.utils.PhoneInfo;
import com.v2.clsdk.utils.FlowInfo;
import com.v2.clsdk.timeline.CloudManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Event logs are kept in memory by event id; when an event is logged,
 * it is serialized to JSON and queued to be written to the log file.
 */

public class ELKLogger {
    private static volatile ELKLogger instance;
    private Context context = null;
    /**
     * Guarded by synchronizing on the map itself in getOrCreateLog and removeLog.
     */
    private Map<Long, ELKLog> logsById = new HashMap<>();
    /**
     * Template for new records; a change here, such as the time offset, reaches only records
     * copied after it.
     */
    ELKLog baseLog;

    public static ELKLogger getInstance() {
        if (instance == null) {
            synchronized (ELKLogger.class) {
                if (instance == null) {
                    instance = new ELKLogger();
                }
            }
        }
        return instance;
    }

    private ELKLogger() {
        baseLog = new ELKLog();
        baseLog.setVer("1.3.6");
        baseLog.setVersion("2.4.0.35");
        baseLog.setMid(0);
        baseLog.setLevel(2);
    }

    public void init(Context context, String uin, String module, String flavors) {
        this.context = context;
        baseLog.setUin(uin);
        baseLog.setModule(module);
        baseLog.setFlavors(flavors);

        ELKDeviceInfo info = new ELKDeviceInfo();
        info.setModel(android.os.Build.MODEL);
        info.setOS("Android");
        info.setOSVersion(android.os.Build.VERSION.RELEASE);
        info.setUDID(PhoneInfo.getMac(context));
        baseLog.setDeviceInfo(info);
    }

    public <T> void logEvent(ELKLog eventLog) {
        Gson gson = new Gson();

        if (eventLog == null) {
            ClLogger.logError("ELKLoggerManager", "EventLog is not initialized");
            return;
        }

        if (context == null) {
            ClLogger.logError("ELKLoggerManager", "mContext is null");
            return;
        }
        // The network type string must parse as a decimal integer, since parseInt throws
        // otherwise.
        eventLog.setNetworkType(networkTypeName(Integer.parseInt(FlowInfo.getNetworkType(context))));
        eventLog.setUin(CloudManager.getInstance().getAccount());
        // Diffs are taken against whatever ack, response and ClackTime the caller set; an unset
        // ack of 0 with ClackTime 1000 gives ackDiff -1000.
        eventLog.addAckDiff();
        eventLog.addResponseDiff();

        LogQueue.getInstance().push(gson.toJson(eventLog));
        // Removal comes after queueing, so a later getOrCreateLog with the same id starts a fresh
        // record.
        removeLog(eventLog.getEventId());
    }

    public void startWorkers() {
        LogUploader.getInstance(context).start();
        LogFileWriter.getInstance(context).start();

        ApiFactory.getInstance().getElkApiClient().getInfo(new ResultCallback<ELKRequestResult<GetLogInfoResult>>() {
            @Override
            public void onResult(ELKRequestResult<GetLogInfoResult> obj) {
                if (obj != null && obj.getCode() == 0L) {
                    // Server time minus local time: server 10500 and local 10000 give 500, which
                    // ELKLog adds to each later timestamp.
                    long diff = obj.getData().getTime() - System.currentTimeMillis();
                    baseLog.setTimeDifference(diff);
                }
            }
        });
    }

    public ELKLog createLog(long eventId) {
        ELKLog log = baseLog.getBaseInfoCopy();
        log.setEventId(eventId);
        return log;
    }

    public ELKLog getOrCreateLog(long eventId) {
        synchronized (logsById) {
            ELKLog log = logsById.get(eventId);
            if (log == null) {
                log = createLog(eventId);
                logsById.put(eventId, log);
            }
            return log;
        }
    }

    public void removeLog(long eventId) {
        synchronized (logsById) {
            if (logsById.containsKey(eventId)) {
                logsById.remove(eventId);
            }
        }
    }

    /**
     * Codes 1 to 4 map to a name; any other code, such as 0 or 5, yields "UNKNOW".
     */
    public String networkTypeName(int networkType) {
        String netType = null;
        switch (networkType) {
            case 1:
                netType =  "Wi-Fi";
                break;
            case 2:
                netType =  "2G";
                break;
            case 3:
                netType =  "3G";
                break;
            case 4:
                netType =  "4G";
                break;
            default:
                break;
        }
        if (TextUtils.isEmpty(netType)){
            netType = "UNKNOW";
        }
        return netType;
    }
}
